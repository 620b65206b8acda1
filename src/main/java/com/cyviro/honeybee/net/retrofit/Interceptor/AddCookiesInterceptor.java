/*
 * Adds the stored cookie string as a Cookie header to each outgoing OkHttp request, logs the
 * request method and address, and then passes the request on down the chain.
 */
package com.cyviro.honeybee.net.retrofit.Interceptor;

import android.content.Context;

import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;

public class AddCookiesInterceptor implements Interceptor {
    private Context context;

    public AddCookiesInterceptor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The method and address are logged without the password query parameter.
        Logger.e("请求地址是：" + chain.request().method() + " " + chain.request().url().newBuilder().removeAllQueryParameters("password").build());
        // Observable.just emits synchronously when subscribed, so the header is in the builder
        // before proceed below. When no cookie is stored, the default empty string is still sent
        // as the header value.
        Observable.just(SharedPreferencesUtil.init().getString("cookie", "")).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                builder.addHeader("Cookie", s);
            }
        });

        return chain.proceed(builder.build());
    }
}
