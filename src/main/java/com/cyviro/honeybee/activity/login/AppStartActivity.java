/*
 * Splash screen that shows a saved start image, checks the app version, then signs the user in or
 * sends them to login. onCreate asks the server for a new start image URL and stores it for a
 * later launch, shows the stored image, and starts a 5-second fade-in. When the fade ends, toVer
 * runs, after a permission request on API 23 and above. toVer either closes the app or calls
 * toInto, which tries toLogin with saved credentials or opens LoginActivity. Each of startBanner,
 * toVer and toLogin assigns its request to the inherited baserequest field, so each call replaces
 * the one before it.
 */
package com.cyviro.honeybee.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.LoginRequest;
import com.cyviro.honeybee.net.retrofit.request.StartBannnerRequest;
import com.cyviro.honeybee.net.retrofit.request.VerAppRequest;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 起始页的广告界面
 */
public class AppStartActivity extends BaseActivity {

    /**
     * Root of the inflated layout, kept so waitGoNext can fade the whole screen rather than one
     * child.
     */
    private View view;
    private ImageView iv;

    private static final int REQUEST_CODE_INSTALL = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the same instance can be set as content and later animated.
        view = View.inflate(this, R.layout.layout_appstart, null);
        setContentView(view);
        // The banner response only saves a URL and never reloads iv, so the image loaded into iv
        // is always the one saved by an earlier launch, and navigation never waits for the banner.
        iv = findViewById(R.id.startimg);

        //请求启动界面
        startBanner();

        //显示本地启动页
        Glide.with(this).load(SharedPreferencesUtil.init().getString("local_startbanner", "")).into(iv);
        //等待动画结束，进行下一步
        this.waitGoNext();
    }


    /**
     * 动画结束，进行下一步
     */
    private void waitGoNext() {
        // Fades from 10% to full opacity over 5000 ms; this animation is the splash's only timer,
        // and navigation starts only in onAnimationEnd.
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(5000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            // Runtime permissions exist from API 23, so only there is a prompt shown first; both
            // onResult and onFail end in toVer, so a denial shows a toast but never stops startup.
            @Override
            public void onAnimationEnd(Animation arg0) {
                /**
                 * 先进行版本验证
                 */
                if(Build.VERSION.SDK_INT>=23){
                    //先判断有没有权限
                    requestReqCodePermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            //有权限，直接进行版本验证
                            toVer();
                        }

                        @Override
                        public void onFail() {
                            showToast("没有赋予存储权限");
                            toVer();
                        }
                    });
                }else{
                    //其余的直接进行验证
                    toVer();
                }
            }
        });
    }

    /**
     * 进行下一步
     */
    private void toInto() {
        /**
         * 查看缓存中是否存有用户名密码，有，果断登陆
         */
        String name = SharedPreferencesUtil.init().getString("loginname", "");
        String pwd = SharedPreferencesUtil.init().getString("loginpwd", "");

        // Auto-login needs both a saved name and a saved password; if either is empty the user
        // goes to the login screen.
        if (Tools.isEmptyString(name) || Tools.isEmptyString(pwd)) {
            //没有用户名，跳转到登陆页面
            toLoginView();
        } else {
            toLogin(name, pwd);
        }
    }

    /**
     * 切换到登录界面
     */
    public void toLoginView() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the splash from the back stack, so Back on the login screen does not
        // return here.
        finish();
    }

    /**
     * 使用用户名密码登录
     */
    public void toLogin(final String name, String pwd) {
        // Sends the saved credentials with the device id from Tools.getPhoneId. Every outcome
        // leaves this screen: success opens the card-save or home screen, and a server failure,
        // onError or onLogin opens LoginActivity.
        baserequest = new LoginRequest(name, pwd, Tools.getPhoneId(this), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.d("我是登录接口返回的json：" + json.toString());
                // optString returns an empty string for a missing field, so a reply with no
                // success field counts as a failure.
                if (json != null && json.optString("success").equals("true")) {
                    //成功登陆
                    SharedPreferencesUtil.init().commitString("login_response_info", json.toString());

                    // The whole response is cached under login_response_info; loginid is written
                    // only when data is present and is empty if data has no id.
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        SharedPreferencesUtil.init().commitString("loginid", dataJson.optString("id", ""));
                    }

                    // Defaults to 0 when never set; CardSaveActivityActivity writes 1 as soon as
                    // it is created, so the card-save screen appears after the first successful
                    // login and is skipped after that.
                    String is_card_save = SharedPreferencesUtil.init().getString("is_card_save", "0");
                    if (is_card_save == null || is_card_save.equals("0")) {
                        Intent intent = new Intent(AppStartActivity.this, CardSaveActivityActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    //刷新推送
                    JPushInterface.setAlias(AppStartActivity.this, 1, name);
                    // The push alias (sequence 1, the login name) is set only on this path; the
                    // card-save branch returns before reaching it.
                    Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(json.optString("message"));
                    toLoginView();
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.e("我是登录接口的失败：" + error.getMessage());
                //登录失败
                showToast("登录失败");
                toLoginView();
            }

            @Override
            public void onLogin() {
                //登录失败
                showToast("登录失败");
                toLoginView();
            }
        }, this);
    }

    /**
     * Saves data.img under local_startbanner only when the reply succeeds and the URL is
     * non-empty; errors and onLogin do nothing, so the previous image stays for the next launch.
     */
    public void startBanner() {
        baserequest = new StartBannnerRequest(new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && json.optString("success").equals("true")) {
                    //读取启动图地址
                    JSONObject jo = json.optJSONObject("data");
                    if (jo != null) {
                        String url = jo.optString("img");
                        if (url != null && url.length() > 0) {
                            //返回不为空，保存地址
                            SharedPreferencesUtil.init().commitString("local_startbanner", url);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onLogin() {
            }
        }, this);
    }

    /**
     * 检查更新接口
     */

    public void toVer() {
        // Version check against BaseRequest.VERHOST. Only a cmd value of exactly off closes the
        // app; any other reply, an error or onLogin continues to toInto.
        baserequest = new VerAppRequest(BaseRequest.VERHOST, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.e("----------我是检测response:", json.toString());
                if (!Tools.isEmptyString(json.optString("cmd")) && json.optString("cmd").equals("off")) {
                    //关闭app
                    finish();
                    // finish alone would close only this screen; System.exit(0) also ends the
                    // process.
                    System.exit(0);
                } else {
                    //跳转
                    toInto();
                }
            }

            @Override
            public void onError(Throwable error) {
                Log.e("AppStartVerRequest:", error.toString() + error.getMessage());
                //跳转
                toInto();
            }

            @Override
            public void onLogin() {
                //登录失败
                toInto();
            }
        }, this);
    }
}
