/*
 * Requests banner data for a position, sending the stored login id with it, and reports the result
 * to the listener. Work runs on the io scheduler and callbacks run on the main thread. Under the
 * RxJava contract onError and onCompleted exclude each other, so a non-null listener hears exactly
 * one of onSuccess, onLogin or onError unless onStop cancels first. The inherited respnose field
 * carries the parsed body from onNext to onCompleted.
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:banner请求
 */
public class BannnerRequest extends BaseRequest {
    /**
     * The position argument goes to the service and is logged under the key "position".
     */
    public BannnerRequest(String position, final RetrofitResultListener listener, Context context) {
        super(context);
        this.params.put("position", position);
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");

        // The subscription goes straight into the composite so that onStop can cancel the call.
        mCompositeSubscription.add(mRetrofitService
                .banner(position, loginId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if (listener != null) {
                            // A null result here means no JSON object arrived.
                            if (respnose == null)
                                listener.onLogin();
                            else
                                listener.onSuccess(respnose);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog opened by the base constructor is closed on both the error
                        // and the completion path.
                        Tools.dismissNetDialog();
                        if (listener != null)
                            listener.onError(e);
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("banner接口返回response:" + response);
                        if (response == null || response.length() == 0 || !response.startsWith("{")) {
                            return;
                        }
                        try {
                            // With a body of {"code":0} the object is parsed here and handed to
                            // onSuccess at completion. If several items arrive, the last one
                            // accepted replaces the earlier ones.
                            respnose = new JSONObject(response);
                        } catch (JSONException e) {
                            respnose = new JSONObject();
                        }
                    }
                }));
    }

}
