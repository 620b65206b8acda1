/*
 * Links third-party account details to an existing user through the bindUser endpoint and reports
 * the outcome to the listener. The call runs on the io scheduler and its callbacks run on the main
 * thread. onNext keeps a parsed body in the inherited respnose field, and onCompleted decides
 * between onSuccess and onLogin by whether that field is set. onError passes the throwable on.
 * Both terminal paths dismiss the progress dialog shown by the base constructor.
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
 * Description:绑定三方登录账号到已有用户
 */
public class BindUserRequest extends BaseRequest {
    /**
     * Links third-party account details to an existing user. All values go to the service exactly
     * as given.
     */
    public BindUserRequest(String type, String code, String thirdId, String mobile, String name,
                           String gender, String nickname, String avatarUrl, final RetrofitResultListener listener, Context context) {
        super(context);
        // params is left empty here, so only {} is logged, not the values being sent.
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        // The eight values are passed by position, so their order here decides which value each
        // service parameter receives.
        Subscription subscription = this.mRetrofitService
                .bindUser(type, code, thirdId, mobile, name, gender, nickname, avatarUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Null means onNext rejected or never saw a JSON body.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error onCompleted is not called, so the dialog has to be
                        // dismissed here as well.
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
                            // A body such as "{"id":7}" is parsed and later sent to onSuccess. A
                            // body that starts with "{" but is malformed falls to the catch and
                            // still counts as success, with an empty object.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }

                    }
                });

        // The composite keeps the subscription so that onStop can cancel the call while it is
        // still in flight.
        this.mCompositeSubscription.add(subscription);
    }
}
