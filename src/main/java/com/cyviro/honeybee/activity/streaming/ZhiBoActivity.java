/*
 * Toggles a local live flag with two buttons and keeps exactly one of them enabled. ButterKnife
 * binds the views and routes all three clicks to onViewClicked. The flag is written to the
 * instance state so a recreated screen shows the same button state.
 */
package com.cyviro.honeybee.activity.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;

/**
 * 我的直播：开始直播 / 结束直播。
 * 只记录是否正在直播，提示并切换两个按钮的可用状态。
 */
public class ZhiBoActivity extends BaseActivity {

    @BindView(R.id.wuye_title_ll_return)
    LinearLayout ll;//返回

    @BindView(R.id.wuye_title_tv)
    TextView title;

    @BindView(R.id.zhibo_btn1)
    Button btn1;//开始直播

    @BindView(R.id.zhibo_btn2)
    Button btn2;//结束直播

    //是否正在直播
    private boolean live = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo);
        // The views must be bound here, before title and the buttons are used below.
        ButterKnife.bind(this);

        Intent in = getIntent();
        title.setText(in.getStringExtra("title"));
        // The flag is restored before updateButtons, so the buttons match the restored state.
        if (savedInstanceState != null) {
            live = savedInstanceState.getBoolean("live", false);
        }
        updateButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("live", live);
    }

    @OnClick({R.id.wuye_title_ll_return, R.id.zhibo_btn1, R.id.zhibo_btn2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wuye_title_ll_return://返回
                finish();
                break;
            case R.id.zhibo_btn1://开始直播
                // The guard makes repeated taps do nothing, so the toast is shown only on an
                // actual change.
                if (!live) {
                    live = true;
                    showToast("直播已开始");
                    updateButtons();
                }
                break;
            case R.id.zhibo_btn2://结束直播
                if (live) {
                    live = false;
                    showToast("直播已结束");
                    updateButtons();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When live is true, start is disabled and end is enabled. When it is false, the reverse.
     */
    private void updateButtons() {
        btn1.setEnabled(!live);
        btn2.setEnabled(live);
    }
}
