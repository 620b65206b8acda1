package com.cyviro.honeybee.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the page widgets.
 */
final class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * True when url's path is exactly path (douban://rexxar-container/widget/x?... matches "/widget/x").
     */
    static boolean isPath(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return TextUtils.equals(Uri.parse(url).getPath(), path);
    }

    /**
     * The decoded query parameter, or "" when missing.
     */
    static String query(String url, String key) {
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The query parameter "data" parsed as a JSON object, or null when missing or not JSON.
     */
    static JSONObject dataJson(String tag, String url) {
        String data = query(url, "data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            Log.e(tag, "data is not a JSON object: " + data);
            return null;
        }
    }

    /**
     * The Activity behind a view's context, or null.
     */
    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
