/*
 * Keeps one process-wide Volley RequestQueue behind a lazily created singleton. getInstance makes
 * the holder; getRequestQueue builds the queue from MyApplication.getInstance and rebuilds it when
 * that Application object changes.
 */
package com.cyviro.honeybee.net.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyviro.honeybee.MyApplication;

/**
 * 全局唯一的 Volley 请求队列
 */
public class SingletonQueue {

    private static SingletonQueue instance;

    private RequestQueue mRequestQueue;
    /**
     * 建队列时用的 Application
     */
    private Context queueContext;

    private SingletonQueue() {
    }

    public static synchronized SingletonQueue getInstance() {
        if (instance == null) {
            instance = new SingletonQueue();
        }
        return instance;
    }

    /**
     * 队列（第一次使用时用 Application 建立；Application 换了就重建）
     */
    public synchronized RequestQueue getRequestQueue() {
        Context context = MyApplication.getInstance();
        // Rebuilds only when a non-null Application differs from the one the queue was built with,
        // so a null context leaves an existing queue in use.
        if (mRequestQueue == null || (context != null && context != queueContext)) {
            if (mRequestQueue != null) {
                // Stops the old queue before it is replaced.
                mRequestQueue.stop();
            }
            queueContext = context;
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }
}
