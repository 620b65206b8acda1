/*
 * Reads the screen width and height in pixels from the application context's display metrics, so
 * callers need no Context of their own.
 */
package com.cyviro.honeybee.activity.scan;

import com.cyviro.honeybee.MyApplication;

/**
 * 获取屏幕宽高文件
 */
public class ScreenUtils {
    private ScreenUtils() {
        throw new AssertionError();
    }

    public static int getScreenWidth() {
        return MyApplication.sAppContext.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getScreenHeight() {
        return MyApplication.sAppContext.getResources().getDisplayMetrics().heightPixels;
    }
}
