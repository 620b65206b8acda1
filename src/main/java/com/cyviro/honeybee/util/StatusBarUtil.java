/*
 * Adjusts an Activity's status bar. transparencyBar makes it transparent from Lollipop on, and
 * StatusBarLightMode switches its icons to dark from Marshmallow on, returning which it did as an
 * int. Both methods return early on a null activity or window and swallow any exception.
 */
package com.cyviro.honeybee.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏、深色状态栏图标
 */
public class StatusBarUtil {

    /**
     * StatusBarLightMode 的结果：没有设置
     */
    public static final int LIGHT_MODE_NONE = 0;
    /**
     * StatusBarLightMode 的结果：Android 6.0 及以上的系统方式
     */
    public static final int LIGHT_MODE_ANDROID_M = 3;

    /**
     * 状态栏透明，显示窗口背景（内容仍在状态栏下方排布，不被遮挡）
     */
    public static void transparencyBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            // The translucent flag must be cleared and the window must draw system bar
            // backgrounds, or setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // 状态栏样式只是外观，失败不影响界面
        }
    }

    /**
     * 状态栏图标改为深色（适合浅色背景）
     *
     * @return 3 表示已按 Android 6.0 方式设置，0 表示系统不支持或设置失败
     */
    public static int StatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return LIGHT_MODE_NONE;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return LIGHT_MODE_NONE;
            }
            View decorView = window.getDecorView();
            // ORs the light flag into the current value so other system UI flags already set on
            // the decor view are kept.
            int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
            return LIGHT_MODE_ANDROID_M;
        } catch (Exception e) {
            return LIGHT_MODE_NONE;
        }
    }
}
