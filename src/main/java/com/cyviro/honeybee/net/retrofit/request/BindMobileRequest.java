/*
 * Binds a mobile number, using a verification code, to the stored login id and reports the outcome
 * to the listener. The call runs on the io scheduler and its callbacks run on the main thread.
 * onNext keeps a parsed body in the inherited respnose field, onCompleted turns it into onSuccess
 * or onLogin, and onError forwards the throwable. Both terminal callbacks close the progress
 * dialog opened by the base constructor.
 */
package com.cyviro.honeybee.net.retrofit.request;

import android.content.Context;

import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:绑定手机
 */
public class BindMobileRequest extends BaseRequest {
    public BindMobileRequest(String mobile, String code, final RetrofitResultListener listener, Context context) {
        super(context);
        // Nothing is put into params, so the log shows an empty map, {}.
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");

        // mobile and code are passed exactly as given, followed by the login id, or an empty
        // string when none is stored.
        Subscription subscription = this.mRetrofitService
                .bindMobile(mobile, code, loginId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // respnose is set only by a successful parse in onNext. While it is
                            // null, completion is reported as onLogin.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the RxJava contract onCompleted does not follow an error, so this
                        // is the only place the dialog is closed on failure.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }


                    @Override
                    public void onNext(String response) {
                        Logger.e("用户信息获取接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // Example: "<html>" is rejected above and leads to onLogin;
                            // "{"ok":true}" parses here and leads to onSuccess; "{x" fails to
                            // parse and gives onSuccess with an empty object.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }

                    }
                });
        // Adding the subscription to the composite lets onStop cancel the request.
        this.mCompositeSubscription.add(subscription);
    }
}
