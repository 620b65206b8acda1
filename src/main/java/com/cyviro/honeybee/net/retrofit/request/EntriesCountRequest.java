/*
 * Wraps the entryCount call in the shared request flow and reports the parsed JSON through a
 * RetrofitResultListener. The request fires from the constructor on an IO thread. On the main
 * thread, onNext keeps an object body in respnose, and onCompleted forwards it to onSuccess, or
 * calls onLogin when respnose is null. Errors skip that choice and go straight to onError.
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
 * Asks entryCount for the count in one book for the stored user.
 */
public class EntriesCountRequest  extends BaseRequest {
    public EntriesCountRequest(String bookId, final RetrofitResultListener listener, Context context){
        super(context);
        // params is not filled here, so bookId does not appear among the logged parameters.
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        // The login id goes first, then bookId; an absent id is sent as an empty string.
        Subscription subscription = mRetrofitService.entryCount(loginId,bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Closing the dialog before checking listener keeps it from staying open
                        // when no listener was given.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            if (respnose == null) {
                                // A null respnose means no object was parsed from the reply, so
                                // the caller is sent to onLogin instead of receiving a count.
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable reaches the caller unchanged.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("词条数量接口返回response:" + response);
                        // Non-object bodies lead to onLogin.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // For example, "{count" throws here and becomes {}, so onSuccess
                                // receives an object without a count field.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // The composite keeps the subscription so that it can be cancelled along with the others
        // it holds.
        mCompositeSubscription.add(subscription);
    }
}
