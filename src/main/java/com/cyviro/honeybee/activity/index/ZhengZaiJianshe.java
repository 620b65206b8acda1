/*
 * Screen that only shows the text from the launching intent's "title" extra, under a bar whose
 * return button closes it.
 */
package com.cyviro.honeybee.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;

public class ZhengZaiJianshe extends BaseActivity {


    @BindView(R.id.wuye_title_ll_return)
    LinearLayout ll;//返回

    @BindView(R.id.wuye_title_tv)
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wuye_layout);
        ButterKnife.bind(this);

        Intent in = getIntent();
        // With no "title" extra, the text is set to null, which a TextView shows as empty.
        title.setText(in.getStringExtra("title"));

    }

    @OnClick(R.id.wuye_title_ll_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wuye_title_ll_return://返回
                finish();
                break;

        }
    }
}
