/*
 * Submits a purchase for one goods id together with the stored login id, and reports the outcome
 * to a RetrofitResultListener on the main thread. The JSON body parsed in onNext is kept in
 * respnose until onCompleted delivers it. A body that is not an object leads to onLogin instead.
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

public class BuyBookRequest extends BaseRequest {
    public BuyBookRequest(String goodsId, final RetrofitResultListener listener, Context context){
        super(context);
        // goodsId is logged under the key "position", while buyBook receives it as its first
        // argument.
        params.put("position",goodsId);
        showRequestLogParams();
        String loginId = SharedPreferencesUtil.init().getString("loginid","");
        // Subscribing here starts the request at once; buyBook takes goodsId and then loginId.
        Subscription request_url = mRetrofitService.buyBook(goodsId,loginId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                Tools.dismissNetDialog();
                if (listener != null) {
                    // Reached when respnose is null at completion, for example after an empty body
                    // or one beginning with "<".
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
                    // The throwable is passed on unchanged, and respnose is not consulted on this
                    // path.
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(String response) {
                Logger.e("buybook接口返回response:" + response);
                if (response == null || response.length() == 0 || !response.startsWith("{")) {
                    // respnose stays null: onCompleted reports onLogin
                } else{
                    try {
                        respnose = new JSONObject(response);
                    } catch (JSONException e) {
                        // A malformed object still counts as a success, but it is delivered as an
                        // empty JSONObject.
                        respnose = new JSONObject();
                    }
                }
            }
        });
        mCompositeSubscription.add(request_url);
    }
}
