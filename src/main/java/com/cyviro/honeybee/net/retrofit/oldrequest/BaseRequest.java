/*
 * Shared setup for the request classes. Each constructor creates a parameter map that is used only
 * for logging, gets the Retrofit service, creates a CompositeSubscription to hold the request's
 * subscription, and may show a progress dialog. Subclasses store a parsed body in respnose from
 * onNext and read it in onCompleted. onStop cancels whatever is still running.
 */
package com.cyviro.honeybee.net.retrofit.oldrequest;

import android.content.Context;
import android.widget.Toast;

import com.cyviro.honeybee.net.retrofit.RetrofitHelper;
import com.cyviro.honeybee.net.retrofit.RetrofitService;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class BaseRequest {
    protected Map<String, String> params;
    protected CompositeSubscription mCompositeSubscription;
    protected RetrofitService mRetrofitService;
    private Context mContext;
    protected JSONObject respnose = null;

    public BaseRequest(Context context) {
        this.mContext = context;
        this.params = new HashMap<>();
        this.mRetrofitService = RetrofitHelper.getInstance(this.mContext).getServer();
        this.mCompositeSubscription = new CompositeSubscription();
        if (context != null) {
            Tools.showNetDialog(context);
            if (!Tools.isConnectNet(context)) {
                Toast.makeText(context, "亲！您的网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * isShowProgress is unboxed whenever context is non-null, so it must not be null then. Passing
     * false skips both the dialog and the offline toast.
     */
    public BaseRequest(Context context, Boolean isShowProgress) {
        this.mContext = context;
        this.params = new HashMap<>();
        this.mRetrofitService = RetrofitHelper.getInstance(this.mContext).getServer();
        this.mCompositeSubscription = new CompositeSubscription();
        if (context != null && isShowProgress) {
            Tools.showNetDialog(context);
            if (!Tools.isConnectNet(context)) {
                Toast.makeText(context, "亲！您的网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void showRequestLogParams() {
        Logger.d("请求Net地址：" + com.cyviro.honeybee.net.volley.BaseRequest.HOST + " ==参数：" + params.toString());
    }

    /**
     * Gives a cookie fragment such as ";JSESSIONID=abc" from the stored session id, or
     * ";JSESSIONID=" when none is stored.
     */
    public String getJSESSIONID() {
        return ";JSESSIONID=" + SharedPreferencesUtil.init().getString("sessionid", "");
    }

    /**
     * A CompositeSubscription that has been unsubscribed unsubscribes anything added to it later
     * at once, so an instance cannot be reused after onStop.
     */
    public void onStop() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
