/*
 * Submits a new avatar URL, name and nickname on construction and relays the outcome to a
 * RetrofitResultListener. onNext parses the reply into the inherited respnose field, and
 * onCompleted reads that field afterwards, so the order of the two callbacks carries the result.
 * onError bypasses the field entirely.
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

/**
 * 修改用户信息
 */
public class UpdateUserinfoRequest extends BaseRequest {
    public UpdateUserinfoRequest(String avatarUrl,String name,String nickname,final RetrofitResultListener listener, Context context){
        super(context);
        showRequestLogParams();

        // The request goes out on an IO thread, while every Observer callback below is delivered
        // on the Android main thread, so the listener may update views directly.
        mCompositeSubscription.add(mRetrofitService.updateinfo(avatarUrl,name,nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if(listener != null){
                            // onLogin is chosen whenever respnose is null, which is what the
                            // skipped branch of onNext leaves for an empty reply or one starting
                            // with "<".
                            if(respnose == null){
                                listener.onLogin();
                            }else{
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.dismissNetDialog();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        String res = (String)response;
                        Logger.e("修改用户信息获取接口返回response:"+res);
                        if(res == null || res.length() == 0 || !res.startsWith("{")){
                            // respnose stays null: onCompleted reports onLogin
                        }else{
                            try {
                                respnose = new JSONObject(res);
                            }catch(JSONException e1){
                                respnose = new JSONObject();
                            }
                        }

                    }
                }));
    }
}
