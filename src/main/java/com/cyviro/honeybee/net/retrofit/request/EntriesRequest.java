/*
 * Loads a page of entries filtered by state, book and chapter for the stored user, and hands the
 * parsed JSON to a RetrofitResultListener. Building the object starts the call on an IO thread.
 * The callbacks run on the main thread, where onNext keeps an object body in respnose and
 * onCompleted delivers it through onSuccess, or calls onLogin when respnose is null.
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

public class EntriesRequest  extends BaseRequest {
    /**
     * limit is the page size: it is logged as "limit" and passed as the third argument to entries.
     */
    public EntriesRequest(String state, String offset, String limit,String bookId, String chapterId, final RetrofitResultListener listener, Context context){
        super(context);
        // Logged only; entries takes state, offset and limit directly.
        params.put("offset",offset);
        params.put("limit",limit);
        showRequestLogParams();
        // A missing "loginid" preference gives "", which is still sent as the fourth argument.
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        // The argument order is state, offset, limit, loginId, bookId, chapterId. All are strings,
        // so swapping two of them would still compile.
        Subscription subscription = mRetrofitService.entries(state,offset,limit,loginId,bookId,chapterId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed on completion whether or not a listener was
                        // supplied.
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
                        // After an error, onCompleted does not run, so respnose is never
                        // inspected.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("记忆宝典接口返回response:" + response);
                        // For example, a body of "null" or "<html>" fails this test and leaves
                        // respnose as it was.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // A body that opens with "{" but does not parse is reported as a
                                // success carrying an empty object.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // Only mCompositeSubscription keeps a reference to the running subscription.
        mCompositeSubscription.add(subscription);
    }
}
