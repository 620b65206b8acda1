/*
 * Sends a book id, page and option to the pageChange service call when constructed and delivers
 * the parsed JSON to a RetrofitResultListener. It reads loginid from shared preferences,
 * subscribes on the IO scheduler, observes on the main thread and keeps the subscription in
 * mCompositeSubscription. onNext turns a body shaped like an object into the inherited respnose
 * field. onCompleted then sends a null respnose to onLogin and any other value to onSuccess, while
 * onError passes the throwable on. Both terminal paths dismiss the net dialog first.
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

public class PageChangeRequest  extends BaseRequest {

    public PageChangeRequest(String bookId, String page, String option, final RetrofitResultListener listener,
                             Context mContext) {
        super(mContext, false);


        // Only page is put into params; bookId and option reach the service call directly.
        params.put("page", page);

        showRequestLogParams();
        // loginid defaults to "" when nothing is stored, and the call is made with that empty
        // value.
        String loginid = SharedPreferencesUtil.init().getString("loginid", "");
         // Argument order is loginid, bookId, page, option and must match the service method.
         mCompositeSubscription.add(mRetrofitService.pageChange(loginid,bookId,page,option)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new rx.Observer<String>() {
                     @Override
                     public void onCompleted() {
                         Tools.dismissNetDialog();
                         if (listener != null) {
                             // Getting here with respnose null means no parsed body was kept,
                             // which the listener receives as a login prompt.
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
                             // onError leaves respnose alone, so a failure after a parsed onNext
                             // still reaches only onError.
                             listener.onError(e);
                         }
                     }

                     @Override
                     public void onNext(String string) {
                         Logger.e("公告等接口返回response:" + string);
                         // Example: a body of "{\"page\":3}" becomes a JSONObject holding page 3,
                         // while the body "null" fails the "{" test and is skipped.
                         if (string != null && (string.length() != 0 && string.startsWith("{"))) {
                             try {
                                 respnose = new JSONObject(string);
                             } catch (JSONException e) {
                                 // Parse failures are turned into an empty object, so the listener
                                 // sees success with no keys instead of an error.
                                 respnose = new JSONObject();
                             }
                         }
                     }
                 }));
    }
}
