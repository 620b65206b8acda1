/*
 * Appends a fixed set of headers to each request that passes through the OkHttp chain; the set is
 * filled once, in the constructor.
 */
package com.cyviro.honeybee.net.retrofit.Interceptor;

import android.content.Context;

import com.cyviro.honeybee.util.Tools;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {


    private Map<String, String> headers;
    private Context context;

    /**
     * The map passed in is changed in place. A User-agent entry is built from the system
     * http.agent property, the text android_version and the app version. Any exception, including
     * one from a null map, is swallowed, so the header is then simply absent.
     */
    public BaseInterceptor(Context context, Map<String, String> headers) {
        this.context = context;
        this.headers = headers;
        String agent = System.getProperty("http.agent");
        try {
            this.headers.put("User-agent",  agent + "android_version" + Tools.getVersion(this.context));

        } catch (Exception e) {

        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                // addHeader appends rather than replaces, so a header the request already carries
                // ends up with a second value.
                builder.addHeader(headerKey, headers.get(headerKey)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
