/*
 * Runs the password-reset screen: it checks the phone, code, new password and confirmation, and
 * requests a verification code. A successful code request starts a one-minute countdown on the
 * send-code label, and the reset itself is submitted through a password-change request. The code
 * callback and the runnable share the countdown state (times, handler, rnableMsgCode). The handler
 * must be created in onCreate before a code response arrives, and onDestroy cancels any pending
 * tick.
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
import com.cyviro.honeybee.net.retrofit.request.ChangePwdRequest;
import com.cyviro.honeybee.net.retrofit.request.SendCodeRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class WangJiMiMaActivity extends BaseActivity {

    /**
     * These fields are package-private so the binding class can assign them. et1 is the phone, et2
     * the code, et3 the new password and et4 its confirmation.
     */
    @BindView(R.id.wangji_ll_return)
    LinearLayout ll;
    @BindView(R.id.wangji_et1)
    EditText et1;
    @BindView(R.id.wangji_et2)
    EditText et2;
    @BindView(R.id.wangji_et3)
    EditText et3;
    @BindView(R.id.wangji_et4)
    EditText et4;
    @BindView(R.id.wangji_tv)
    TextView tv;
    @BindView(R.id.wangji_btn)
    Button btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wangjimima);
        ButterKnife.bind(this);
        // Created on the main thread so countdown ticks run there and can update the label.
        handler = new Handler();
    }

    @OnClick({R.id.wangji_ll_return, R.id.wangji_tv, R.id.wangji_btn})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.wangji_ll_return:
                finish();
                break;
            // The phone checks are the same as on the submit path: non-empty and exactly 11
            // characters, so "12345" stops at the length check before any request is made.
            case R.id.wangji_tv:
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

            // Stops at the first failed check, in this order: phone, code, password of at least 6
            // characters, confirmation, then exact equality of the two password fields. Each
            // failure shows a one-button dialog.
            case R.id.wangji_btn:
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
                if (!et3.getText().toString().equals(et4.getText().toString())) {
                    showDialog("两次密码输入不一致", "确定", null);
                    return;
                }
                toUpdatePwd();
                break;
        }
    }


    /**
     * Remaining countdown seconds. A successful code response resets it to 60, and each tick
     * lowers it by one.
     */
    int times = 60;
    private Handler handler;
    /**
     * Ticks once a second, showing the remaining seconds until times reaches 0. At 0 it restores
     * the label's color, text and enabled state and does not repost. Starting from 60, the last of
     * the 60 runs lands about 59 seconds after the first.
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
     * Only a response whose success field equals "true" starts the countdown. Other responses show
     * a failure toast, and errors are only logged, which leaves the label enabled for another try.
     */
    public void sendCode() {
        baserequest = new SendCodeRequest(
                et1.getText().toString(),
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json != null && json.optString("success").equals("true")) {

                            // Resetting before posting lets a new countdown start at 60 after an
                            // earlier one has ended. The disabled label cannot be tapped again
                            // until the runnable enables it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so the runnable does not touch the views of a destroyed activity.
        if (rnableMsgCode != null && handler != null) {
            handler.removeCallbacks(rnableMsgCode);
        }
    }

    /**
     * Sends the phone, the confirmed password from et4 and the code, in that order. A successful
     * response shows a toast and closes the screen; otherwise the server's message field is shown.
     */
    public void toUpdatePwd() {
        baserequest = new ChangePwdRequest(
                et1.getText().toString(),
                et4.getText().toString(),
                et2.getText().toString(),
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Logger.d("我是忘记密码接口返回的json：" + json.toString());
                        if (json != null && json.optString("success").equals("true")) {
                            showToast("修改成功");
                            finish();
                        } else {
                            showToast(json.optString("message"));
                        }
                    }

                    // onLogin and onError both end with the same failure toast; only onError logs
                    // the cause.
                    @Override
                    public void onLogin() {
                        showToast("修改失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("我是修改密码接口的失败：" + e.getMessage());
                        showToast("修改失败");
                    }
                },
                this);
    }
}
