/*
 * Submits a password change with a phone number, new password and verification code, plus the
 * stored login id, and reports back through a RetrofitResultListener. The network call runs on an
 * IO thread and its callbacks on the main thread. onNext keeps a parsed JSON object in respnose,
 * and onCompleted turns it into onSuccess, or into onLogin when respnose is still null.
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

public class ChangePwdRequest extends BaseRequest {
    /**
     * The phone number, new password and verification code are sent as given.
     */
    public ChangePwdRequest(String phone, String password, String code, final RetrofitResultListener listener, Context context){
        super(context);
        // Nothing is put into params before logging, so the password does not enter the params
        // map.
        showRequestLogParams();
        // The login id comes from the "loginid" preference, or is "" when that preference is
        // absent.
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        // changpwd takes its arguments in this order: phone number, login id, new password, code.
        Subscription subscription = mRetrofitService.changpwd(phone,loginId,password,code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        // A null listener is allowed: the dialog is still dismissed and the result
                        // is simply dropped.
                        if (listener != null) {
                            if (respnose == null) {
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or HTTP failures skip onCompleted, so neither onLogin nor
                        // onSuccess follows them.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("注册接口返回response:" + response);
                        // An empty body, or one such as "ok" that does not start with "{", leaves
                        // respnose untouched.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // A body that starts with "{" but is not valid JSON becomes an
                                // empty object and is reported as a success.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // Unsubscribing mCompositeSubscription cancels the call and suppresses these callbacks.
        mCompositeSubscription.add(subscription);
    }
}
