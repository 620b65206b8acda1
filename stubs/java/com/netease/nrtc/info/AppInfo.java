// Stand-in for the NetEase nrtc application information helper (not served by any registry).
package com.netease.nrtc.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

/**
 * Facts about the host application. A missing context gives empty values.
 */
public class AppInfo {

    private static final String PREFS = "nrtc_app_info";
    private static final String KEY_COMPAT_ID = "compat_id";

    private static AppInfo instance;

    private final Context context;

    private AppInfo(Context context) {
        this.context = context;
    }

    public static synchronized AppInfo getInstance(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || (instance.context == null && app != null)) {
            instance = new AppInfo(app);
        }
        return instance;
    }

    /**
     * An id of this installation: made once and kept in the app's preferences.
     */
    public synchronized String getCompatId() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_COMPAT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_COMPAT_ID, id).apply();
        }
        return id;
    }

    /**
     * The application's label.
     */
    public String getAppName() {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return "";
        }
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
