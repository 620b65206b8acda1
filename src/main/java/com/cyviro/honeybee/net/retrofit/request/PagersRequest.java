/*
 * Calls the pagers service with a page id chosen from the search mode and hands the parsed JSON to
 * a RetrofitResultListener. It puts nothing into params, so showRequestLogParams runs before any
 * request data is set. The service receives loginid, the adjusted page id, limit, search, bookId
 * and chapterId, in that order. The call runs on the IO scheduler and its callbacks on the main
 * thread. onNext parses a body shaped like an object into respnose, and onCompleted or onError
 * hides the net dialog and notifies the listener.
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
 * 词条数量
 */

public class PagersRequest  extends BaseRequest {

    public PagersRequest(String pageid, String limit, String search, String bookId, String chapterId, final RetrofitResultListener listener,
                         Context mContext) {
        super(mContext);

        // This starts as the caller's value and only the branch below replaces it, so in other
        // modes a null or empty pageid is sent as given.
        String pageidnew = pageid;

        showRequestLogParams();



        // Search mode "1" (a chapter's first paper) always sends page id "0", and so does mode
        // "5" when no page id is given (the mock-exam lookup); the mock-exam list pages on.
        // A null search keeps pageid, because equals is called on the literal.
        if ("1".equals(search)||("5".equals(search)&&Tools.isEmptyString(pageid))){
            // Example: search "5" with pageid "" sends "0", search "5" with pageid "12" sends
            // "12", and search "1" with pageid "12" still sends "0".
            pageidnew="0";
        }

        String loginid = SharedPreferencesUtil.init().getString("loginid", "");
         // The argument order must match the pagers service method, and it uses pageidnew rather
         // than pageid.
         mCompositeSubscription.add(mRetrofitService.pagers(loginid,pageidnew,limit,search,bookId,chapterId)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new rx.Observer<String>() {
                     @Override
                     public void onCompleted() {
                         Tools.dismissNetDialog();
                         if (listener != null) {
                             if (respnose == null) {
                                 // A null respnose, meaning no body beginning with "{" set it,
                                 // goes to onLogin instead of onSuccess.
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
                     public void onNext(String string) {
                         Logger.e("词条数量接口返回response:" + string);
                         // Example: "{\"total\":5}" is parsed, while "" or "5" is ignored.
                         if (string != null && (string.length() != 0 && string.startsWith("{"))) {
                             try {
                                 respnose = new JSONObject(string);
                             } catch (JSONException e) {
                                 // Malformed object text becomes an empty JSONObject, which the
                                 // listener receives as a success with no keys.
                                 respnose = new JSONObject();
                             }
                         }
                     }
                 }));
    }
}
