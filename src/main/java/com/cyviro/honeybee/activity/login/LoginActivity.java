/*
 * Runs the sign-in screen. It offers account and password login, third-party login through QQ,
 * Weibo or WeChat via UMShareAPI, and links to the registration and password-recovery screens.
 * onViewClicked either validates the input and calls toLogin, or starts a platform authorization
 * whose callback passes the returned uid to toUserThird. Both requests store the server response
 * and user id in SharedPreferences, then route on the is_card_save flag to
 * CardSaveActivityActivity or, through goToNext, to HomeActivity. Password login also signs into
 * the IM service through doLogin. onActivityResult forwards results to UMShareAPI so the platform
 * callbacks can complete.
 */
package com.cyviro.honeybee.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.cyviro.honeybee.net.retrofit.request.ThirdLoginRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.FileDownLoadUtil;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.orhanobut.logger.Logger;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends its requests through the inherited baserequest field and shows feedback with showDialog
 * and showToast from BaseActivity.
 */
public class LoginActivity extends BaseActivity {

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
    /**
     * Source URL that getData passes to FileDownLoadUtil.downfile for the update package.
     */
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
        setContentView(R.layout.layout_login);
        // bind must come after setContentView so the @BindView lookups find the inflated views; it
        // also wires the @OnClick handler below.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves six clickable views and dispatches on the view id; each third-party case
     * differs only in the SHARE_MEDIA value and the type tag sent to the server.
     */
    @OnClick({R.id.login_zhuce, R.id.login_wangjimima, R.id.login_btn, R.id.login_wb, R.id.login_qq, R.id.login_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_zhuce:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_qq:
                // getPlatformInfo authorizes with the platform and delivers the user profile map
                // asynchronously to this listener.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        //授权开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> thirdParty) {

                        // A null profile leaves the screen unchanged; otherwise the whole map is
                        // kept in the global Constant.thirdUserInfo, and only the tag "qq" and the
                        // uid go to the server.
                        if (thirdParty != null) {
                            Constant.thirdUserInfo = thirdParty;
                            toUserThird("qq", thirdParty.get("uid"));
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // Errors and cancellations are only logged, so the user stays on the login
                        // screen.
                        Log.e("onError", share_media + "");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.e("onCancel", share_media + "");
                    }
                });
                break;
            case R.id.login_wb:
                // Same flow as QQ, tagged "weibo".
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        //授权开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> thirdParty) {
                        if (thirdParty != null) {
                            Constant.thirdUserInfo = thirdParty;
                            toUserThird("weibo", thirdParty.get("uid"));
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Log.e("onError", share_media + "");

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.e("onCancel", share_media + "");
                    }
                });
                break;
            case R.id.login_wx:
                // Same flow as QQ, tagged "wx".
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        //授权开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> thirdParty) {

                        if (thirdParty != null) {
                            Constant.thirdUserInfo = thirdParty;
                            toUserThird("wx", thirdParty.get("uid"));
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Log.e("onError", share_media + "");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.e("onCancel", share_media + "");
                    }
                });
                break;
            case R.id.login_wangjimima:
                startActivity(new Intent(this, WangJiMiMaActivity.class));
                break;
            case R.id.login_btn:
                // Checks run in order and stop at the first failure: empty account, empty
                // password, then a password shorter than 6 characters. For example "abc12" has 5
                // characters, so it shows the 6-16 hint and sends no request. Only the lower bound
                // is checked here.
                if (Tools.isEmptyString(etname.getText().toString())) {
                    showDialog("账号不能为空");
                    return;
                }
                if (Tools.isEmptyString(etpwd.getText().toString())) {
                    showDialog("密码不能为空");
                    return;
                }
                if (etpwd.getText().toString().length() < 6) {
                    showDialog("密码为6-16位");
                    return;
                }
                toLogin();

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform app's result to UMShareAPI so it can finish the authorization
        // started in onViewClicked and call the matching UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the platform tag and uid to the server. type is final because the callback reads it
     * when it opens the binding screen.
     */
    public void toUserThird(final String type, String uid) {

        baserequest = new ThirdLoginRequest(type, uid, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.d("我是Third接口返回的json：" + jsonObject.toString());
                // Success needs the string "true" under success; any other value shows the
                // server's message instead.
                if (jsonObject != null && jsonObject.optString("success").equals("true")) {
                    // The raw response is cached as login_response_info before the data object is
                    // inspected.
                    SharedPreferencesUtil.init().commitString("login_response_info", jsonObject.toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A data object means the platform account is already linked. Its id is
                    // stored, and a missing or "0" is_card_save sends the user to
                    // CardSaveActivityActivity; any other value goes home. Both branches finish
                    // this screen.
                    if (data != null) {
                        SharedPreferencesUtil.init().commitString("loginid", data.optString("id", ""));
                        String isCard = SharedPreferencesUtil.init().getString("is_card_save", "0");

                        if (isCard == null || isCard.equals("0")) {
                            Intent intent = new Intent(LoginActivity.this, CardSaveActivityActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            goToNext();
                        }

                    } else {
                        // 第三方账号未绑定，跳转绑定界面
                        Intent intent = new Intent(LoginActivity.this, BindThirdActivity.class);
                        // The binding screen receives into_type 0 and the platform tag, so it
                        // knows which login type to link.
                        intent.putExtra("into_type", 0);
                        intent.putExtra("logintype", type);
                        startActivity(intent);
                        finish();
                    }


                } else {

                    showToast(jsonObject.optString("message"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The throwable's message is only logged; the user sees a generic failure toast.
                Logger.e("我是登录接口的失败：" + throwable.getMessage());
                showToast("登录失败");
            }

            @Override
            public void onLogin() {
                // onLogin is handled the same way as a failure.
                showToast("登录失败");
            }
        }, LoginActivity.this);
    }

    /**
     * Sends the account, the password and the device id from Tools.getPhoneId; this activity is
     * passed as the request's context.
     */
    public void toLogin() {

        baserequest = new LoginRequest(etname.getText().toString(), etpwd.getText().toString(), Tools.getPhoneId(this), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.d("我是登录接口返回的json：" + jsonObject.optString("success"));
                if (jsonObject != null && jsonObject.optString("success").equals("true")) {
                    SharedPreferencesUtil.init().commitString("login_response_info", jsonObject.toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    // When data is present, its id and wy_token are stored and an IM login runs
                    // with name and wy_token. Without data these steps are skipped, but the flow
                    // still continues to the card check.
                    if (data != null) {
                        SharedPreferencesUtil.init().commitString("loginid", data.optString("id", ""));
                        SharedPreferencesUtil.init().commitString("wytoken", data.optString("wy_token", ""));
                        doLogin(data.optString("name", ""), data.optString("wy_token", ""));
                    }
                    // The account and password are saved trimmed, while the request sent the raw
                    // field text.
                    SharedPreferencesUtil.init().commitString("loginname", etname.getText().toString().trim());
                    SharedPreferencesUtil.init().commitString("loginpwd", etpwd.getText().toString().trim());

                    String isCard = SharedPreferencesUtil.init().getString("is_card_save", "0");

                    // The card branch opens CardSaveActivityActivity without finishing this
                    // screen. The other branch sets the push alias and then leaves through
                    // goToNext.
                    if (isCard == null || isCard.equals("0")) {
                        startActivity(new Intent(LoginActivity.this, CardSaveActivityActivity.class));

                    } else {
                        // Sets a JPush alias to the trimmed account name, with sequence 1.
                        JPushInterface.setAlias(LoginActivity.this, 1, etname.getText().toString().trim());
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
     * 提示手机版本更新
     */
    private void showUpdateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("版本更新提醒");
        dialog.setMessage("版本更新");
        // setCancelable(false) blocks dismissal by back press or outside touch, so the cancel
        // listener below only runs if the dialog is cancelled in code.
        dialog.setCancelable(false);
        dialog.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download and does not leave the screen; the user goes home only
                // through the later or cancel paths.
                downloadApk();
            }
        });
        dialog.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToNext();
            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goToNext();
            }
        });
        dialog.show();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {

        // The network dialog, shown with a 60000 timeout value, covers the screen until the
        // download reports success or error.
        Tools.showNetDialog(this, 60000);
        getData();
    }

    private void getData() {
        FileDownLoadUtil fileDownLoadUtil = new FileDownLoadUtil();

        // Removes any earlier wl.apk from Constant.commonPath, so the file that downSuccess opens
        // is the one just written under that name.
        File file = new File(Constant.commonPath + "/wl.apk");
        if (file.exists()) {
            file.delete();
        }
        fileDownLoadUtil.downfile(this, downurl, Constant.commonPath, "wl.apk", new FileDownLoadUtil.DownFileListener() {
            @Override
            public void downSuccess() {

                // Hands the new file to Tools.openAPKFile, then hides the dialog.
                Tools.openAPKFile(LoginActivity.this, new File(Constant.commonPath + "/wl.apk"));
                Tools.dismissNet2Dialog();
            }

            @Override
            public void downProgress(int progress) {
                Logger.e("下载进度：" + progress);
                // Re-shows the network dialog on every progress update.
                Tools.showNetDialog(LoginActivity.this, 60000);
            }

            @Override
            public void downError() {
                Tools.dismissNet2Dialog();
                showToast("下载失败，请退出重试");
            }
        }, true);
    }

    /**
     * 跳转首页并关闭当前界面
     */
    public void goToNext() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the login screen from the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }

    /**
     * Logs into the IM service, using the server's name as the account and wy_token as the token.
     * The result is only logged, so the app login goes ahead whether or not the IM login succeeds.
     */
    public void doLogin(String seeeionid, String wyToken) {
        // 登录网易IM账号
        final LoginInfo info = new LoginInfo(seeeionid, wyToken);
        RequestCallback callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Logger.e("网易IM login成功", param.getAccount());
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.e("网易IM login失败", code + "");
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }
}
