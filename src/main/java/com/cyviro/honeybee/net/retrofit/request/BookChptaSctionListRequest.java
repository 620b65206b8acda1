/*
 * Fetches a page of sections within a chapter of a book and reports the result to the listener.
 * The call runs on the io scheduler and its callbacks run on the main thread. onNext writes the
 * parsed body to the inherited respnose field, and onCompleted reads it to choose onSuccess or
 * onLogin. onError forwards the throwable. The progress dialog opened by the base constructor is
 * dismissed on both terminal paths.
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
 * Description:章节内节列表
 */
public class BookChptaSctionListRequest extends BaseRequest {
    public BookChptaSctionListRequest(String offset, String limit, String bookid, String chapterid, final RetrofitResultListener listener, Context context) {
        super(context);
        // Only offset and limit enter the log map; bookid and chapterid are sent but not logged.
        this.params.put("offset", offset);
        this.params.put("limit", limit);

        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        // The argument order is offset, limit, login id, bookid, chapterid. An empty login id is
        // sent when none is stored.
        Subscription subscription = this.mRetrofitService
                .sctionsList(offset, limit, loginId, bookid, chapterid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Success depends only on respnose being non-null at completion. A
                            // body rejected in onNext leads to onLogin here.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No onCompleted follows an error under the RxJava contract, so the dialog
                        // must be dismissed here too.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }


                    @Override
                    public void onNext(String response) {
                        Logger.e("书籍接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // A body such as "{"list":[]}" is parsed and later delivered through
                            // onSuccess. A malformed body that starts with "{" still yields
                            // onSuccess, with an empty JSONObject from the catch.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }

                    }
                });

        // Adding the subscription to the composite lets onStop cancel it.
        this.mCompositeSubscription.add(subscription);
    }
}
