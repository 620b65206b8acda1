/*
 * Keeps one RetrofitService and rebuilds it when BaseRequest.HOST no longer equals builtHost, or
 * when a context arrives after the first call. Each OkHttp client runs BaseInterceptor,
 * AddCookiesInterceptor and then ReceivedCookiesInterceptor, in that order. Cookies stored from
 * one response are therefore attached to later requests. getInstance locks on the class and
 * getServer on the instance.
 */
package com.cyviro.honeybee.net.retrofit;

import android.content.Context;

import com.cyviro.honeybee.net.retrofit.Interceptor.AddCookiesInterceptor;
import com.cyviro.honeybee.net.retrofit.Interceptor.BaseInterceptor;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 全局唯一的 Retrofit：地址为 BaseRequest.HOST（HOST 改了就重建），返回文本（Observable&lt;String&gt;），
 * 通用 post 的 Map 请求体按 JSON 发送；每个请求带 User-agent 和保存的 Cookie
 */
public class RetrofitHelper {

    private static final int TIMEOUT_SECONDS = 30;

    private static RetrofitHelper instance;

    private Context mContext;
    private Retrofit mRetrofit;
    private RetrofitService mService;
    /**
     * 建 Retrofit 时的 HOST
     */
    private String builtHost;

    private RetrofitHelper(Context context) {
        mContext = context;
    }

    /**
     * The application context is kept so the singleton does not hold an activity. A null context
     * is allowed and leaves mContext null until a later call supplies one.
     */
    public static synchronized RetrofitHelper getInstance(Context context) {
        Context app = null;
        if (context != null) {
            app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            instance = new RetrofitHelper(app);
        } else if (instance.mContext == null && app != null) {
            instance.mContext = app;
            // 重建，让请求头里的版本号取到值
            instance.mService = null;
        }
        return instance;
    }

    /**
     * 接口服务；BaseRequest.HOST 与上次建立时不同就按新地址重建
     */
    public synchronized RetrofitService getServer() {
        String host = BaseRequest.HOST;
        // A host change only affects callers that call getServer again. Service objects they
        // already hold keep the old base URL.
        if (mService == null || builtHost == null || !builtHost.equals(host)) {
            builtHost = host;
            // Retrofit rejects a base URL with a path that does not end in "/", so one is
            // appended. Converters are tried in the order added, so String bodies and responses
            // are handled as plain text before Gson.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .client(buildClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            mService = mRetrofit.create(RetrofitService.class);
        }
        return mService;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Interceptors run in the order they are added.
        builder.addInterceptor(new BaseInterceptor(mContext, new HashMap<String, String>()));
        builder.addInterceptor(new AddCookiesInterceptor(mContext));
        builder.addInterceptor(new ReceivedCookiesInterceptor());
        return builder.build();
    }

    /**
     * 把服务器 Set-Cookie 的 name=value 合并保存到 SP "cookie"，AddCookiesInterceptor 在之后的请求里带上
     */
    private static class ReceivedCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request is sent first so that the cookie headers of the real response can be
            // read.
            Response response = chain.proceed(chain.request());
            List<String> setCookies = response.headers("Set-Cookie");
            // A response with no Set-Cookie leaves the stored string unchanged.
            if (!setCookies.isEmpty()) {
                // Insertion order keeps stored cookies first and new ones after. A repeated name
                // is overwritten in place. For example, stored "a=1; b=2" with Set-Cookie "b=;
                // Path=/" and "c=3" saves "a=1; c=3".
                Map<String, String> cookies = new LinkedHashMap<>();
                String stored = SharedPreferencesUtil.init().getString("cookie", "");
                if (!Tools.isEmptyString(stored)) {
                    // The stored string uses "; " between pairs, and putPair trims the leading
                    // space left after splitting on ";".
                    for (String pair : stored.split(";")) {
                        putPair(cookies, pair);
                    }
                }
                for (String header : setCookies) {
                    // 只要第一个 ";" 之前的 name=value，Path、Expires 等属性不保存
                    int end = header.indexOf(';');
                    // For example, "sid=abc; Path=/; HttpOnly" keeps only "sid=abc".
                    putPair(cookies, end >= 0 ? header.substring(0, end) : header);
                }
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(entry.getKey()).append('=').append(entry.getValue());
                }
                SharedPreferencesUtil.init().commitString("cookie", sb.toString());
            }
            return response;
        }

        private static void putPair(Map<String, String> cookies, String pair) {
            int eq = pair.indexOf('=');
            // A pair with no "=", or with "=" as its first character, has no name and is skipped.
            if (eq <= 0) {
                return;
            }
            String name = pair.substring(0, eq).trim();
            // The split is at the first "=", so a value that itself contains "=" stays whole:
            // "t=a=b" gives name t and value a=b.
            String value = pair.substring(eq + 1).trim();
            // A name made only of spaces, such as " =x", is empty after trimming and is skipped.
            if (name.length() == 0) {
                return;
            }
            if (value.length() == 0) {
                // 空值表示服务器删除了这个 Cookie
                cookies.remove(name);
            } else {
                cookies.put(name, value);
            }
        }
    }
}
