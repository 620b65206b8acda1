/*
 * Shows the save-card screen. Tapping either the title return area or the right title area sends
 * the user to HomeActivity and closes this screen.
 */
package com.cyviro.honeybee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.base.BaseActivity;

public class SaveMoneyCardActivity extends BaseActivity {

    @BindView(R.id.common_title_ll_return)
    LinearLayout llreturn;
    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.save_moneycard_et)
    EditText etname;
    @BindView(R.id.save_moneycard_btn)
    Button btnsave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_save_moneycard);
        ButterKnife.bind(this);
    }

    /**
     * Both handled ids call goToNext, so the return area moves on to HomeActivity instead of going
     * back to the previous screen.
     */
    @OnClick({R.id.common_title_ll_return, R.id.common_llright, R.id.save_moneycard_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_title_ll_return:
                goToNext();
                break;
            case R.id.common_llright:
                goToNext();
                break;
        }
    }

    /**
     * HomeActivity is started before finish, so this screen leaves the back stack and pressing
     * Back on the home screen does not reopen it.
     */
    public void goToNext(){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
