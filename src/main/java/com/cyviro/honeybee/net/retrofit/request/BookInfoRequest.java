/*
 * Loads the details of one book for the stored login id and passes them to the listener. The
 * request runs on the io scheduler and the callbacks run on the main thread. onNext keeps any
 * parsed body in the inherited respnose field. At completion that field selects onSuccess or
 * onLogin, while a failure goes to onError instead. The progress dialog shown by the base
 * constructor is dismissed on either end.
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

public class BookInfoRequest extends BaseRequest {
    public BookInfoRequest(String bookId, final RetrofitResultListener listener, Context context) {
        super(context);
        // params stays empty, so the logged parameters are {} and bookId does not appear.
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        Subscription subscription = this.mRetrofitService
                .bookinfo(bookId, loginId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // respnose is non-null only if onNext saw a body starting with "{".
                            // Such a body gives onSuccess even when it failed to parse, in which
                            // case the listener gets an empty object.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The RxJava contract ends a stream with either an error or completion,
                        // never both, so the dialog is closed here as well.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }


                    @Override
                    public void onNext(String response) {
                        Logger.e("书籍接口返回response:" + response);
                        // Only a body starting with "{" is parsed. An empty, null or other body
                        // goes to onLogin.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // Example: "{"title":"x"}" becomes the object later sent to onSuccess.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }

                    }
                });

        // Keeping the subscription in the composite lets onStop cancel the load.
        this.mCompositeSubscription.add(subscription);
    }
}
