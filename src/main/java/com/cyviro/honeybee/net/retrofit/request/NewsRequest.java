/*
 * Loads a page of announcements for a position as soon as it is constructed and reports the parsed
 * JSON to a RetrofitResultListener. offset and limit are put into params before
 * showRequestLogParams runs. The service call itself receives position, offset, limit and the
 * stored loginid, in that order. The request runs on the IO scheduler and its callbacks on the
 * main thread. onNext stores the parsed body in the inherited respnose field, and the terminal
 * callback hides the net dialog before it notifies the listener.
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公告
 */

public class NewsRequest extends BaseRequest {

    /**
     * position is passed straight to the service call and is never put into params.
     */
    public NewsRequest(String  position,String offset, String limit, final RetrofitResultListener listener, Context mContext) {
        super(mContext);

        params.put("offset", offset);
        params.put("limit", limit);


        showRequestLogParams();
        String loginid = SharedPreferencesUtil.init().getString("loginid", "");
         // The subscription is kept in mCompositeSubscription so it can be unsubscribed together
         // with the others held there.
         mCompositeSubscription.add(mRetrofitService.news(position,offset, limit,loginid)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new rx.Observer<String>() {
                     @Override
                     public void onCompleted() {
                         Tools.dismissNetDialog();
                         if (listener != null) {
                             // A null respnose, meaning it was never set from a body starting with
                             // "{", is reported through onLogin rather than onSuccess.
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
                             // Failures of the call arrive here as the Throwable and never reach
                             // onSuccess, even if onNext already set respnose.
                             listener.onError(e);
                         }
                     }

                     @Override
                     public void onNext(String string) {
                         Logger.e("公告等接口返回response:" + string);
                         // The body must be non-empty and begin with "{"; a JSON array or plain
                         // text is ignored.
                         if (string != null && (string.length() != 0 && string.startsWith("{"))) {
                             try {
                                 respnose = new JSONObject(string);
                             } catch (JSONException e) {
                                 // Malformed object text still yields an empty JSONObject, so the
                                 // listener's onSuccess receives an object with no keys.
                                 respnose = new JSONObject();
                             }
                         }
                     }
                 }));
    }
}
