/*
 * Fetches the text at a caller-given URL through the verapp service call and hands it to the
 * listener as a JSONObject on the main thread. Unlike the other Retrofit request classes here, it
 * has no onLogin branch: onCompleted passes whatever respnose holds to onSuccess.
 */
package com.cyviro.honeybee.net.retrofit.request;

import android.content.Context;

import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerAppRequest extends BaseRequest {
    public VerAppRequest(String url,final RetrofitResultListener listener, Context context){
        super(context);
        mCompositeSubscription.add(mRetrofitService.verapp(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if(listener != null){
                            listener.onSuccess(respnose);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.dismissNetDialog();
                        if(listener!=null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.e("commonPost返回response:"+response);
                        // Every reply is parsed, whatever its first character. Anything that is
                        // not valid JSON, such as an empty string or an HTML page, becomes an
                        // empty object, so onSuccess still fires.
                        try {
                            respnose = new JSONObject(response);
                        }catch(JSONException e1){
                            respnose = new JSONObject();
                        }
                    }
                }));
    }
}
