/*
 * Sends a book-list query as soon as the object is built. The constructor logs the paging values,
 * reads the stored login id, and subscribes to booksList, with the network work on an IO thread
 * and the callbacks on the Android main thread. onNext parses the reply into the inherited
 * respnose field. onCompleted then calls onSuccess when respnose holds an object, or onLogin when
 * it is null, and onError passes failures straight through.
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

public class BookListRequest extends BaseRequest {
    /**
     * bookType and bookPrice go only to booksList and are not put into params, so the logged
     * parameters hold just offset and limit.
     */
    public BookListRequest(String offset, String limit, String bookType, String bookPrice, final RetrofitResultListener listener, Context context){
        super(context);
        params.put("offset",offset);
        params.put("limit",limit);
        showRequestLogParams();
        // A missing "loginid" preference yields "", and the request is still sent with that empty
        // id.
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        Subscription subscription = mRetrofitService.booksList(offset,limit,loginId,bookType,bookPrice)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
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
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("书籍接口返回response:" + response);
                        // For example "[]" or "" leave respnose as it was, while "{bad" passes
                        // this check and reaches the catch below.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // A body that begins with "{" but fails to parse becomes an empty
                                // object, so the listener gets onSuccess with no keys rather than
                                // onLogin.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // The subscription is kept only in mCompositeSubscription, so unsubscribing that composite
        // cancels the call and stops these callbacks.
        mCompositeSubscription.add(subscription);
    }
}
