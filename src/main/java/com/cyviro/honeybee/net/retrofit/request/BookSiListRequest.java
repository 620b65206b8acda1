/*
 * Requests a page of items for one book, chapter and section through siList and hands the parsed
 * JSON to a RetrofitResultListener. The call starts inside the constructor and its results arrive
 * on the main thread. There, onNext stores an object body in respnose, and onCompleted decides
 * between onSuccess and onLogin.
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
 * Same flow as BookListRequest, with sectionId passed to siList as an extra argument.
 */
public class BookSiListRequest extends BaseRequest {
    /**
     * Only offset and limit are recorded in params; bookId, chapterId and sectionId reach siList
     * directly and are not logged with them.
     */
    public BookSiListRequest(String offset, String limit, String bookId, String chapterId, String sectionId, final RetrofitResultListener listener, Context context){
        super(context);
        params.put("offset",offset);
        params.put("limit",limit);
        showRequestLogParams();
        // The stored login id sits between limit and bookId in the siList argument list, and an
        // absent id is sent as "".
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        Subscription subscription = mRetrofitService.siList(offset,limit,loginId,bookId,chapterId,sectionId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed before the listener runs, on both the completed
                        // and the error path, and even when listener is null.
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
                        // Under the Rx contract, onError ends the stream without onCompleted, so
                        // neither onLogin nor onSuccess follows a failure.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("书籍接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                // Each onNext call replaces respnose, so if more than one body
                                // arrived, the last one would decide the result.
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // Adding the subscription to the composite lets it be cancelled together with the other
        // requests held there.
        mCompositeSubscription.add(subscription);
    }
}
