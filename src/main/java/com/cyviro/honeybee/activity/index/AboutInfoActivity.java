/*
 * Shows an "about us" screen with the app name followed by Tools.getVersion's text, and closes
 * when the return area is tapped. ButterKnife.bind fills the annotated fields, so it must run
 * after setContentView and before any field is used.
 */
package com.cyviro.honeybee.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.util.Tools;

public class AboutInfoActivity extends BaseActivity {

    @BindView(R.id.about_my_tow_iv1)
    ImageView img;
    @BindView(R.id.about_my_tow_tv1)
    TextView tv1;
    @BindView(R.id.about_my_tow_tv2)
    TextView tv2;
    @BindView(R.id.about_tow_ll_return)
    LinearLayout llfinish;
    @BindView(R.id.about_tow_title_tv)
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_my_tow);
        ButterKnife.bind(this);
        title.setText("关于我们");
        tv1.setText(getResources().getText(R.string.app_name) + Tools.getVersion(this));
    }

    @OnClick({R.id.about_tow_ll_return})
    public void onViewClicked(View view) {
        // Only the return container is registered for clicks, so this single case is the only path
        // that does anything.
        switch (view.getId()) {
            case R.id.about_tow_ll_return:
                this.finish();
                break;
        }
    }
}
