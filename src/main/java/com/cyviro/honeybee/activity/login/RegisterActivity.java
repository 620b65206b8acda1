/*
 * Runs the registration screen: it binds the phone, code, password and confirmation fields, checks
 * them on click, and sends one of three requests, each stored in the inherited baserequest field:
 * a verification-code request, a registration request or a lookup of the registration text. A
 * successful code request starts a countdown on the send-code label. The countdown is driven by
 * the shared handler, the times counter and the rnableMsgCode runnable. onCreate must create the
 * handler before any code response arrives, and onDestroy cancels a pending countdown tick.
 */
package com.cyviro.honeybee.activity.login;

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

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.DictRequest;
import com.cyviro.honeybee.net.retrofit.request.RegisterRequest;
import com.cyviro.honeybee.net.retrofit.request.SendCodeRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Fields are package-private so the binding class in the same package can assign them. As the
     * checks below use them, et1 holds the phone number, et2 the code, et3 the password and et4
     * its confirmation.
     */
    @BindView(R.id.zhuce_ll_return)
    LinearLayout ll;
    @BindView(R.id.zhuce_et1)
    EditText et1;
    @BindView(R.id.zhuce_et2)
    EditText et2;
    @BindView(R.id.zhuce_et3)
    EditText et3;
    @BindView(R.id.zhuce_et4)
    EditText et4;
    @BindView(R.id.zhuce_tv)
    TextView tv;
    @BindView(R.id.zhuce_btn)
    Button btn;
    @BindView(R.id.register_text_tv)
    TextView tvtext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhuce);
        // Binding must follow setContentView so the layout's views exist to be looked up. The
        // handler is created here, on the main thread, so countdown ticks run there and can update
        // the label.
        ButterKnife.bind(this);
        handler = new Handler();
    }

    /**
     * Dispatches all four bound clicks by view id. Each failed check shows a one-button dialog and
     * returns before any request is made.
     */
    @OnClick({R.id.zhuce_ll_return, R.id.zhuce_tv, R.id.zhuce_btn, R.id.register_text_tv})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.zhuce_ll_return:
                finish();
                break;
            case R.id.register_text_tv:
                toGetDic();
                break;
            // The phone must be non-empty and exactly 11 characters before a code is requested, so
            // "12345" (5 characters) stops at the length check.
            case R.id.zhuce_tv://发送验证码
                if (Tools.isEmptyString(et1.getText().toString())) {
                    showDialog("手机号不能为空", "确定", null);
                    return;
                }
                if (et1.getText().toString().length() != 11) {
                    showDialog("手机号输入有误", "确定", null);
                    return;
                }
                sendCode();
                break;

            // Checks run in a fixed order and stop at the first failure: phone present and 11
            // characters, code present, password present and at least 6 characters, confirmation
            // present, then the two passwords equal. A 5-character password such as "abc12" stops
            // at the length check.
            case R.id.zhuce_btn:

                if (Tools.isEmptyString(et1.getText().toString())) {
                    showDialog("手机号不能为空", "确定", null);
                    return;
                }
                if (et1.getText().toString().length() != 11) {
                    showDialog("手机号输入有误", "确定", null);
                    return;
                }
                if (Tools.isEmptyString(et2.getText().toString())) {
                    showDialog("验证码不能为空", "确定", null);
                    return;
                }
                if (Tools.isEmptyString(et3.getText().toString())) {
                    showDialog("密码不能为空", "确定", null);
                    return;
                }
                if (et3.getText().toString().length() < 6) {
                    showDialog("密码为6-16位", "确定", null);
                    return;
                }
                if (Tools.isEmptyString(et4.getText().toString())) {
                    showDialog("密码不能为空", "确定", null);
                    return;
                }
                // This is an exact string comparison, so after it et3 equals et4 and toRegister
                // can send et4 as the password.
                if (!et3.getText().toString().equals(et4.getText().toString())) {
                    showDialog("两次密码输入不一致", "确定", null);
                    return;
                }

                toRegister();
                break;
        }
    }

    /**
     * Seconds left in the countdown. rnableMsgCode counts it down, and the success callback in
     * sendCode resets it to 60.
     */
    int times = 60;
    private Handler handler;
    /**
     * Each run lowers times by one. It then either shows the remaining seconds and reposts itself
     * one second later, or at zero restores the label's color, text and clickability. Started at
     * 60 with no delay, the first run shows 59, and the sixtieth run, about 59 seconds later,
     * reaches 0.
     */
    private Runnable rnableMsgCode = new Runnable() {
        public void run() {
            times--;
            if (times == 0) {
                tv.setBackgroundColor(getResources().getColor(R.color.topbar_bg2));
                tv.setText("发送验证码");
                tv.setEnabled(true);
                handler.removeCallbacks(rnableMsgCode);
            } else {
                tv.setText(times + "s后获取");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Sends the phone number as a code request. Only a response whose success field is the string
     * "true" starts the countdown; any other response, including a null one, shows a failure
     * toast. Errors are only logged, so the label stays clickable.
     */
    public void sendCode() {
        baserequest = new SendCodeRequest(
                et1.getText().toString(),
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json != null && json.optString("success").equals("true")) {

                            // Resetting times before posting makes every countdown start from 60,
                            // even after an earlier one ended at 0. Disabling the label blocks new
                            // taps until the runnable enables it again.
                            times = 60;
                            tv.setBackgroundColor(getResources().getColor(R.color.text_color_gray_light));
                            tv.setEnabled(false);
                            handler.postDelayed(rnableMsgCode, 0);

                        } else {
                            showToast("发送验证码失败");
                        }
                    }

                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("我是登录接口的失败：" + e.getMessage());
                    }
                },
                this);
    }

    /**
     * Removing the pending runnable stops a countdown from updating the label after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rnableMsgCode != null && handler != null) {
            handler.removeCallbacks(rnableMsgCode);
        }
    }

    /**
     * Sends the phone, the password (et4, equal to et3 after the checks) and the code to the
     * registration request, in that order.
     */
    public void toRegister() {
        baserequest = new RegisterRequest(
                et1.getText().toString(),
                et4.getText().toString(),
                et2.getText().toString(),
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Logger.d("我是注册接口返回的json：" + json.toString());
                        // On success, the returned data id is saved under the "loginid" preference
                        // key if data is present, and the screen then closes so the user can log
                        // in. On failure, the server's message field is shown as a toast.
                        if (json != null && json.optString("success").equals("true")) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                SharedPreferencesUtil.init().commitString("loginid", data.optString("id"));
                            }
                            showToast("注册成功，请登录");
                            finish();
                        } else {
                            showToast(json.optString("message"));
                        }
                    }

                    // onLogin and onError both end in the same registration-failure toast; only
                    // onError logs the cause.
                    @Override
                    public void onLogin() {
                        showToast("注册失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("我是注册接口的失败：" + e.getMessage());
                        showToast("注册失败");
                    }
                },
                this);
    }


    /**
     * Looks up the dictionary entry keyed "register_text". If the response succeeds with a
     * non-empty data array, it shows the value of the first element in a dialog. Empty values,
     * unsuccessful responses and errors show nothing, while onLogin shows the registration-failure
     * toast.
     */
    public void toGetDic() {
        baserequest = new DictRequest(
                "register_text",
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json != null && json.optString("success").equals("true")) {
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                String content = data.optJSONObject(0).optString("value");
                                if (!Tools.isEmptyString(content)) {
                                    showDialog(content);
                                }


                            }
                        }
                    }

                    @Override
                    public void onLogin() {
                        showToast("注册失败");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                },
                this);
    }


}
