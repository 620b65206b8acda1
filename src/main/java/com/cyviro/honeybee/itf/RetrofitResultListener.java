package com.cyviro.honeybee.itf;

import org.json.JSONObject;

/**
 * 网络请求结果回调（Retrofit 请求类使用），回调在主线程执行
 */
public interface RetrofitResultListener {

    /**
     * 服务器返回了 JSON 对象
     */
    void onSuccess(JSONObject jsonObject);

    /**
     * 网络或解析出错
     */
    void onError(Throwable e);

    /**
     * 返回的不是 JSON（需要重新登录）
     */
    void onLogin();
}
