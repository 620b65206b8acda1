/*
 * Sends feedback content, together with the stored login id, to the advices endpoint and reports
 * the outcome to the listener. The call runs on the io scheduler and its callbacks run on the
 * Android main thread. The base constructor has already shown the progress dialog, and both
 * onCompleted and onError dismiss it. onNext keeps the parsed body in the inherited respnose
 * field, and onCompleted chooses onSuccess or onLogin from it.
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
 * Description:意见反馈
 */
public class AdvicesRequest extends BaseRequest {
    public AdvicesRequest(String content, final RetrofitResultListener listener, Context context) {
        super(context);
        this.params.put("content", content);
        showRequestLogParams();
        // An empty string is passed when no login id is stored.
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        Subscription subscription = this.mRetrofitService
                .advices(content, loginId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Null means onNext never produced JSON: the one onLogin for it.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }


                    @Override
                    public void onNext(String response) {
                        Logger.e("意见反馈接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // A body such as "{bad" passes the check above but fails to parse. An
                            // empty JSONObject is stored instead, so the listener still gets
                            // onSuccess.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }

                    }
                });
        // Holding the subscription lets onStop cancel the call, after which none of the observer's
        // callbacks reach the listener.
        this.mCompositeSubscription.add(subscription);
    }
}
