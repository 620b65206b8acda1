/*
 * Redeems a study-card code for the stored user. The constructor logs the code, calls cardSave on
 * an IO thread and observes the result on the main thread. onNext turns a body starting with "{"
 * into respnose. onCompleted passes respnose to onSuccess, or calls onLogin when it is null, and
 * transport failures go to onError.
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
 * @Description: 充值学习卡接口
 */
public class CardSaveRequest extends BaseRequest {
    public CardSaveRequest(String code, final RetrofitResultListener listener, Context context){
        super(context);
        // The code is put in params before showRequestLogParams runs, so the logged parameters
        // include it.
        params.put("code",code);
        showRequestLogParams();
        // cardSave receives the code first and the login id second; a missing preference sends "".
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        Subscription request_url = mRetrofitService.cardSave(code,loginId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // A null respnose here means no object was stored from the reply, so
                            // the listener is told to log in rather than given a result.
                            if (respnose == null) {
                                listener.onLogin();
                            } else {
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the dialog and onError are involved here; respnose is left as it
                        // was.
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("充值学习卡接口返回response:" + response);
                        // Replies that are empty or don't begin with "{" trigger onLogin.
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            // respnose stays null: onCompleted reports onLogin
                        } else{
                            try {
                                respnose = new JSONObject(response);
                            } catch (JSONException e) {
                                // For example, the body "{code:" throws JSONException and becomes
                                // {}, which onCompleted forwards as a success.
                                respnose = new JSONObject();
                            }
                        }
                    }
                });
        // Adding the subscription to mCompositeSubscription ties this request's lifetime to that
        // composite.
        mCompositeSubscription.add(request_url);
    }
}
