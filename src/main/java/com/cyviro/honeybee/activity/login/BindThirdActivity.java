/*
 * Links a third-party account to a phone number. The user enters a phone number, asks for a
 * verification code with sendCode, enters the code and submits it with toRegister. The profile to
 * bind is read from Constant.thirdUserInfo. The into_type extra decides what happens on success:
 * with 0 the login data is stored and the user is routed onward, and any other value just shows a
 * toast and closes the screen. After a code is sent, a 60-second Handler countdown keeps the code
 * label disabled, and onDestroy removes any pending tick.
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

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.BindUserRequest;
import com.cyviro.honeybee.net.retrofit.request.SendCodeRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class BindThirdActivity extends BaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate through
     * BindThirdActivity_ViewBinding, which assigns them directly, so they cannot be private.
     */
    @BindView(R.id.bind_third_llreturn)
    LinearLayout ll;
    @BindView(R.id.bindthird_etphone)
    EditText et1;
    @BindView(R.id.bindthird_etcode)
    EditText et2;
    @BindView(R.id.bindthird_tvcode)
    TextView tv;
    @BindView(R.id.bind_third_tvtitle)
    TextView tvtitle;
    @BindView(R.id.bind_third_btn)
    Button btn;

    private int type = 0;//0为登录绑定手机号，1为个人信息的绑定
    /**
     * onCreate replaces this with the logintype extra, which is null when the intent lacks that
     * extra.
     */
    private String logintype = "qq";

    /**
     * Created in onCreate on the main thread; it runs rnableMsgCode, which updates tv.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_thrid);
        ButterKnife.bind(this);
        handler = new Handler();

        type = getIntent().getIntExtra("into_type",0);
        logintype = getIntent().getStringExtra("logintype");

        // Only the title depends on type; both values send the same bind request.
        if(type==0){
            tvtitle.setText("绑定个人信息");
        }else{
            tvtitle.setText("绑定手机号");
        }
    }

    @OnClick({R.id.bind_third_btn, R.id.bindthird_tvcode, R.id.bind_third_llreturn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bind_third_btn:
                // Checks the phone first, then the code, and shows a dialog for the first empty
                // field; toRegister runs only when both are filled.
                if(Tools.isEmptyString(et1.getText().toString())){
                    showDialog("手机号不能为空","确定",null);
                }else if(Tools.isEmptyString(et2.getText().toString())){
                    showDialog("验证码不能为空","确定",null);
                }else{
                    toRegister();
                }
                break;
            case R.id.bindthird_tvcode:
                // Requesting a code needs only the phone number.
                if(Tools.isEmptyString(et1.getText().toString())){
                    showDialog("手机号不能为空","确定",null);
                }else{
                    sendCode();
                }
                break;
            case R.id.bind_third_llreturn:
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode(){
        // Sends the phone text untrimmed; toRegister sends it trimmed.
        baserequest = new SendCodeRequest(
                et1.getText().toString(),
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if(json!=null&&json.optString("success").equals("true")){

                            // Resets the shared counter so a new countdown always starts from 60,
                            // then disables tv and posts the tick with no delay.
                            times = 60;
                            //开始倒计时
                            tv.setBackgroundColor(getResources()
                                    .getColor(R.color.text_color_gray_light));
                            tv.setEnabled(false);
                            handler.postDelayed(rnableMsgCode, 0);
                        }else{
                            showToast("发送验证码失败");
                        }
                    }

                    // On error the failure is only logged; tv stays enabled, so the user can ask
                    // again.
                    @Override
                    public void onError(Throwable error) {
                        Logger.e("我是登录接口的失败："+error.getMessage());
                    }

                    @Override
                    public void onLogin() {
                    }
                }, this);
    }

    /**
     * Shared countdown state, set by sendCode and decremented by rnableMsgCode.
     */
    int times = 60;
    /**
     * Each run decrements times once. Starting from 60, the first run shows 59s and reposts after
     * 1000 ms. The runs that follow show 58 down to 1, and the 60th run reaches 0, which restores
     * the colour, label and enabled state and stops reposting, about 59 seconds after the first
     * run.
     */
    private Runnable rnableMsgCode = new Runnable() {// 定时器任务
        @Override
        public void run() {
            times--;
            if (times == 0) {
                tv.setBackgroundColor(getResources().getColor(R.color.topbar_bg2));
                tv.setText("发送验证码");
                tv.setEnabled(true);
                handler.removeCallbacks(rnableMsgCode);
            } else {
                tv.setText(times + "s后获取");
                handler.postDelayed(rnableMsgCode, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so it does not update tv after the activity is gone.
        if (rnableMsgCode != null && handler != null) {
            handler.removeCallbacks(rnableMsgCode);
        }
    }
    /**
     * 绑定用户信息接口，用户名用手机号代替
     */
    public void toRegister() {

        // The third-party profile must already be stored in Constant.thirdUserInfo under the keys
        // uid, name, gender and iconurl.
        String openid = Constant.thirdUserInfo.get("uid");
        String username = Constant.thirdUserInfo.get("name");
        String sex = Constant.thirdUserInfo.get("gender");
        String head = Constant.thirdUserInfo.get("iconurl");

        // Only a gender exactly equal to 男 maps to 0; any other value, including null, maps to 1.
        String isman = "男".equals(sex)?"0":"1";

        // The trimmed phone is passed in two argument positions, in line with the method comment
        // that the phone replaces the user name.
        baserequest = new BindUserRequest(
                logintype,
                et2.getText().toString().trim(),
                openid,
                et1.getText().toString().trim(),
                et1.getText().toString().trim(),
                isman,
                username,
                head,
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Logger.d("我是绑定用户信息接口返回的json："+json.toString());
                        // With type 0 the response and id are cached as in AppStartActivity's
                        // login, then the user is routed by is_card_save. Only the home branch
                        // finishes this screen, and nothing is opened when data is absent.
                        if(json!=null&&json.optString("success").equals("true")){
                            //跳转下一步
                            if(type==0){
                                SharedPreferencesUtil.init().commitString("login_response_info",json.toString());

                                JSONObject dataJson = json.optJSONObject("data");
                                if (dataJson != null) {
                                    SharedPreferencesUtil.init().commitString("loginid",dataJson.optString("id", ""));
                                    String is_card_save = SharedPreferencesUtil.init().getString("is_card_save", "0");

                                    if (is_card_save == null || is_card_save.equals("0")) {
                                        //没有进行卡的充值
                                        Intent intent = new Intent(BindThirdActivity.this, CardSaveActivityActivity.class);
                                        startActivity(intent);
                                    } else {
                                        //充值过了
                                        Intent intent = new Intent(BindThirdActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }else{
                                showToast("绑定成功");
                                finish();
                            }
                        }else{
                            // A failed bind only shows the server message; the user stays here and
                            // can try again.
                            showToast(json.optString("message"));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.e("我是注册接口的失败："+error.getMessage());
                        // Errors and onLogin only show a toast and leave the form as it is.
                        showToast("绑定失败");
                    }

                    @Override
                    public void onLogin() {
                        showToast("绑定失败");
                    }
                }, this);
    }
}
