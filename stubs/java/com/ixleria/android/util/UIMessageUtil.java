// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Error messages by key, shown as toasts.
 */
public abstract class UIMessageUtil {
    public static String messageText(String key) {
        if ("fileNotFound".equals(key)) {
            return "文件不存在：%s";
        } else if ("bookNotOpened".equals(key)) {
            return "无法打开图书";
        } else if ("errorOpeningFile".equals(key)) {
            return "打开文件出错：%s";
        }
        return key + " %s";
    }

    public static void showErrorMessage(Activity activity, String key) {
        showMessageText(activity, messageText(key).replace("%s", "").trim());
    }

    public static void showErrorMessage(Activity activity, String key, String parameter) {
        showMessageText(activity, messageText(key).replace("%s", parameter != null ? parameter : ""));
    }

    public static void showMessageText(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
