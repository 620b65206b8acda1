/*
 * Runs a simpler sign-in screen on layout_login2, where only login_btn reacts to clicks. A click
 * checks that the account and password are not empty, then sends a LoginRequest. When the success
 * flag is "true", it caches the response, the user id and the trimmed credentials in
 * SharedPreferences. It then routes on is_card_save to CardSaveActivityActivity, or sets the push
 * alias and goes to HomeActivity. Unlike LoginActivity, it has no third-party login, no IM login
 * and no minimum password length.
 */
package com.cyviro.honeybee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.LoginRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.UiError;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

public class LoginTwoActivity extends BaseActivity {

    @BindView(R.id.common_title_ll_return)
    LinearLayout llreturn;
    @BindView(R.id.login_etid)
    EditText etname;
    @BindView(R.id.login_etpwd)
    EditText etpwd;
    @BindView(R.id.login_wangjimima)
    TextView wangjimima;
    @BindView(R.id.login_zhuce)
    TextView zhuce;

    @BindView(R.id.login_btn)
    Button login;

    Handler handler = new Handler();
    private String downurl;

    private IUiListener tencentLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login2);
        // Must follow setContentView so the bound views exist when the fields are filled.
        ButterKnife.bind(this);
    }

    /**
     * Only login_btn is handled; the other bound text views have no click handlers here.
     */
    @OnClick({R.id.login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.login_btn:
                if (Tools.isEmptyString(etname.getText().toString())) {
                    showDialog("账号不能为空");
                    return;
                }
                // With no length check, even a one-character password is sent to the server.
                if (Tools.isEmptyString(etpwd.getText().toString())) {
                    showDialog("密码不能为空");
                    return;
                }
                toLogin();

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI as LoginActivity does, although this screen
        // starts no platform authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    public void toLogin() {

        // Sends the account, the password and the device id from Tools.getPhoneId.
        baserequest = new LoginRequest(etname.getText().toString(), etpwd.getText().toString(), Tools.getPhoneId(this), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.d("我是登录接口返回的json：" + jsonObject.optString("success"));
                if (jsonObject != null && jsonObject.optString("success").equals("true")) {
                    SharedPreferencesUtil.init().commitString("login_response_info", jsonObject.toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Only id is stored from data; wy_token is not read on this path.
                    if (data != null) {
                        SharedPreferencesUtil.init().commitString("loginid", data.optString("id", ""));
                    }
                    SharedPreferencesUtil.init().commitString("loginname", etname.getText().toString().trim());
                    SharedPreferencesUtil.init().commitString("loginpwd", etpwd.getText().toString().trim());
                    String isCard = SharedPreferencesUtil.init().getString("is_card_save", "0");

                    // A missing or "0" flag opens the card screen and keeps this one. Any other
                    // value sets the alias to the trimmed account, then finishes through goToNext.
                    if (isCard == null || isCard.equals("0")) {
                        startActivity(new Intent(LoginTwoActivity.this, CardSaveActivityActivity.class));

                    } else {
                        JPushInterface.setAlias(LoginTwoActivity.this, 1, etname.getText().toString().trim());
                        goToNext();
                    }
                } else {

                    showToast(jsonObject.optString("message"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("我是登录接口的失败：" + throwable.getMessage());
                showToast("登录失败");
            }

            @Override
            public void onLogin() {
                showToast("登录失败");
            }
        }, this);
    }


    /**
     * 跳转首页并关闭当前界面
     */
    public void goToNext() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }


}
