/*
 * Submits a phone number, password and code to the register service call when constructed and
 * passes the parsed JSON reply to a RetrofitResultListener. Nothing is placed in params before
 * showRequestLogParams runs. The call is subscribed on the IO scheduler and observed on the main
 * thread, and the subscription is held in mCompositeSubscription. onNext keeps a body shaped like
 * an object in respnose. The terminal callback then dismisses the net dialog and reports success,
 * a login prompt or the error.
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册
 */

public class RegisterRequest  extends BaseRequest {

    /**
     * Only phone, password and code are passed to the register call.
     */
    public RegisterRequest(String phone, String password, String code, final RetrofitResultListener listener,
                               Context mContext) {
        super(mContext);
        showRequestLogParams();
        String loginid = SharedPreferencesUtil.init().getString("loginid", "");
        String court_id = SharedPreferencesUtil.init().getString("court_id", "");

        mCompositeSubscription.add(mRetrofitService.register(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();

                        if (listener != null) {
                            // A null respnose here sends even a registration reply to onLogin, not
                            // to onSuccess.
                            if (respnose == null) {
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Failures of the call arrive here as the Throwable and never go
                            // through onSuccess.
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String string) {
                        Logger.e("注册接口返回response:" + string);
                        // Example: "{\"code\":0}" is parsed, while an empty reply or one starting
                        // with "<" leaves respnose untouched.
                        if (string != null && (string.length() != 0 && string.startsWith("{"))) {
                            try {
                                respnose = new JSONObject(string);
                            } catch (JSONException e) {
                                // A reply that starts with "{" but is not valid JSON becomes an
                                // empty object, which onCompleted reports as success.
                                respnose = new JSONObject();
                            }
                        }
                    }
                }));
    }
}
