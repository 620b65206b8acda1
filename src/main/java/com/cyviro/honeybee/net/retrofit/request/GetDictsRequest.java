/*
 * Fetches dictionary data for one type and returns it through a RetrofitResultListener. The
 * constructor starts getDicts on an IO thread and observes the result on the main thread. onNext
 * stores an object body in respnose, and onCompleted then calls onSuccess with it, or calls
 * onLogin when respnose is null. Failures go to onError.
 */
package com.cyviro.honeybee.net.retrofit.request;

import android.content.Context;

import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetDictsRequest  extends BaseRequest {
    public GetDictsRequest(String type, final RetrofitResultListener listener, Context context){
        super(context);
        showRequestLogParams();
        // Only type is sent; no login id is read.
        Subscription subscription = mRetrofitService.getDicts(type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Dismissal comes before the listener check, so the dialog closes even
                        // without a listener.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            if (respnose == null) {
                                // Reached, for example, when the body was empty or began with "[",
                                // because respnose is then null at completion.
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
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("字典接口返回response:" + response);
                        // Only bodies starting with "{" are parsed, so a JSON array reply would
                        // never reach onSuccess.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // "{a" fails to parse and becomes {}, which the listener receives
                                // as a success.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // The subscription lives in mCompositeSubscription, so unsubscribing that composite ends
        // this request's callbacks.
        mCompositeSubscription.add(subscription);
    }
}
