/*
 * Fetches one page of a book's chapter list and hands the outcome to the listener. offset and
 * limit pass through as strings, and only those two are logged. Work runs on the io scheduler and
 * callbacks run on the main thread. onNext parses the body into the inherited respnose field,
 * onCompleted chooses onSuccess or onLogin from it, and onError forwards the failure. All of these
 * close the progress dialog opened by the base constructor.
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

public class BookChptaListRequest extends BaseRequest {
    public BookChptaListRequest(String offset, String limit, String bookid, final RetrofitResultListener listener, Context context) {
        super(context);
        // These two entries go into the map only for showRequestLogParams; bookid is sent but
        // never logged.
        this.params.put("offset", offset);
        this.params.put("limit", limit);
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        // The service receives offset, limit, the login id (or an empty string) and then bookid,
        // in that order.
        Subscription subscription = this.mRetrofitService
                .chaptersList(offset, limit, loginId, bookid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // respnose stays null when onNext rejected the body: onLogin.
                            if (respnose == null)
                                listener.onLogin();
                            else {
                                listener.onSuccess(respnose);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed here too, because under the RxJava contract
                        // onCompleted does not run after an error.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("书籍---章  接口返回response:" + response);
                        // Null, empty or non-object bodies skip parsing (onLogin at completion).
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // Example: "{"rows":[]}" parses and reaches onSuccess at completion.
                            // "{rows" starts with "{" but fails here, so an empty JSONObject still
                            // reaches onSuccess.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }
                    }
                });

        // Stored in the composite so that onStop can cancel a page load that is still running.
        this.mCompositeSubscription.add(subscription);
    }
}
