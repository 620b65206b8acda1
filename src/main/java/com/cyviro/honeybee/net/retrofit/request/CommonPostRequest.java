/*
 * Posts a caller-supplied parameter map to any API path under the HOST of the volley BaseRequest,
 * adds the stored login id as user_id, and returns the parsed JSON through a
 * RetrofitResultListener. Both constructors do the same work and differ only in which super
 * constructor they call. Each fires the request at once, runs it on an IO thread and delivers the
 * callbacks on the main thread. onNext stores an object body in respnose, and onCompleted chooses
 * between onSuccess and onLogin.
 */
package com.cyviro.honeybee.net.retrofit.request;

import android.content.Context;

import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonPostRequest extends BaseRequest {
    /**
     * The params argument shadows the inherited params field, so every params.put in this
     * constructor writes into the caller's map, which is then posted as it stands.
     */
    public CommonPostRequest(String api, HashMap<String, String> params, final RetrofitResultListener listener, Context context) {
        super(context);
        // This call takes no arguments, so it cannot see the caller's map, and it runs before
        // user_id is added anyway.
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        String courtId = SharedPreferencesUtil.init().getString("court_id","");
        if(!Tools.isEmptyString(loginId)){
            // The caller's map is changed in place, so reusing it for a later request keeps this
            // user_id entry. When no id is stored, any user_id the caller set is left untouched.
            params.put("user_id", loginId);
        }
        if(!Tools.isEmptyString(courtId)){
        }
        // The URL is plain string concatenation of HOST and api with no separator added, so any
        // slash between them has to come from one of the two strings.
        Subscription subscription = mRetrofitService.commonPostRequest(com.cyviro.honeybee.net.volley.BaseRequest.HOST+api,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // Reached when respnose is null, for example after an empty reply or a
                            // reply such as "[]" that is not an object.
                            if (respnose == null) {
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure bypasses respnose and goes to the listener as the raw
                        // throwable.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("commonPost返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // Malformed JSON after "{" is turned into an empty object and
                                // reported through onSuccess.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // The composite holds the only reference to this subscription once the constructor
        // returns.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Follows the same flow as the first constructor, except that justPost is handed to the
     * two-argument BaseRequest constructor.
     */
    public CommonPostRequest(String api, HashMap<String, String> params, final RetrofitResultListener listener, Context context, boolean justPost) {
        super(context,justPost);
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        String courtId = SharedPreferencesUtil.init().getString("court_id","");
        if(!Tools.isEmptyString(loginId)){
            // As in the first constructor, this writes into the caller's map, not into the
            // inherited field.
            params.put("user_id", loginId);
        }
        if(!Tools.isEmptyString(courtId)){
        }
        // HOST and api are joined here exactly as in the first constructor.
        Subscription subscription = mRetrofitService.commonPostRequest(com.cyviro.honeybee.net.volley.BaseRequest.HOST+api,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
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
                        Logger.e("commonPost返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
