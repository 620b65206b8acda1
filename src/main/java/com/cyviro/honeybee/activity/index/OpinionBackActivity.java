/*
 * Collects feedback text, rejects input that is blank after trimming, and sends the rest with an
 * AdvicesRequest whose callbacks decide the outcome. A success value of "true" shows a toast and
 * closes the screen, any other reply or a failure shows a network dialog, and onLogin sends the
 * user to LoginActivity.
 */
package com.cyviro.honeybee.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.AdvicesRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionBackActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through OpinionBackActivity_ViewBinding, so these
     * fields are null until then and cannot be private.
     */
    @BindView(R.id.opinion_ll_return)
    LinearLayout llreturn;
    @BindView(R.id.opinion_title_tv)
    TextView title;
    @BindView(R.id.opinion_quanzi_tv)
    TextView tv;
    @BindView(R.id.opinion_new_list_et)
    EditText et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_fankui);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view, and must precede initView, which needs title already set.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        title.setText("意见反馈");
    }

    @OnClick({R.id.opinion_ll_return, R.id.opinion_quanzi_tv})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.opinion_ll_return:
                finish();
                break;
            case R.id.opinion_quanzi_tv:
                // For example, input of only spaces trims to empty and shows the dialog without
                // sending anything.
                if (Tools.isEmptyString(et.getText().toString().trim())){
                    showDialog("意见输入不能为空", "确定", null);
                } else {
                    getdata();
                }
                break;
        }
    }
    public void getdata() {
        // The trimmed text is only used for the check above; the request receives the text exactly
        // as typed, surrounding spaces included.
        baserequest = new AdvicesRequest(et.getText().toString(), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.d("意见反馈" + jsonObject);
                // A null reply does nothing: no toast, no dialog, and the screen stays open.
                if (jsonObject != null) {
                    if ("true".equals(jsonObject.optString("success", ""))) {
                        showToast("意见反馈成功!");
                        finish();
                    }else {
                        // Any reply whose success value is not "true" shows the same network
                        // dialog as onError.
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure shows the network dialog, and the typed text stays.
                Logger.d("访问网络失败" + e.getMessage());
                showDialog("请检查您的网络!", "确定", null);
            }

            @Override
            public void onLogin() {
                // Finishing first keeps this screen from staying under the login screen.
                OpinionBackActivity.this.finish();
                Intent i = new Intent(OpinionBackActivity.this, LoginActivity.class);
                startActivity(i);
            }
        }, this);
    }
}
