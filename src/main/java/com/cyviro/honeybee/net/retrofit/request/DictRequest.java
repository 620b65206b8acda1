/*
 * Fetches a dictionary by type and delivers the parsed JSON to a RetrofitResultListener. The
 * constructor starts getDicts at once on an IO thread and observes the result on the main thread.
 * onNext saves an object body in respnose. onCompleted then gives it to onSuccess, or calls
 * onLogin if respnose is null, while onError passes failures through.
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

/**
 * Looks up a dictionary type through getDicts, the same call that GetDictsRequest makes.
 */
public class DictRequest  extends BaseRequest {
    public DictRequest(String type, final RetrofitResultListener listener, Context context){
        super(context);
        // Nothing is put into params before this call, so type is not among the logged parameters.
        showRequestLogParams();
        // No login id is sent; the lookup depends only on type.
        Subscription subscription = mRetrofitService.getDicts(type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed first, so it closes even when listener is null.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Called whenever respnose is null at completion, for example after an
                            // empty body, even though this request sends no login id.
                            if (respnose == null) {
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go only to onError; onCompleted does not run after them.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("注册接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // For example, "{x" fails to parse and yields an empty object,
                                // which still goes to onSuccess.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // Holding the subscription in mCompositeSubscription allows it to be cancelled from the
        // base class's composite.
        mCompositeSubscription.add(subscription);
    }
}
