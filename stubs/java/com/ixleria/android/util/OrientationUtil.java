// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts reader screens with the caller's screen orientation, so they do not rotate.
 */
public abstract class OrientationUtil {
    public static final String KEY = "kooreader.orientation";

    public static void startActivity(Activity origin, Intent intent) {
        intent.putExtra(KEY, origin.getRequestedOrientation());
        origin.startActivity(intent);
    }

    public static void startActivityForResult(Activity origin, Intent intent, int requestCode) {
        intent.putExtra(KEY, origin.getRequestedOrientation());
        origin.startActivityForResult(intent, requestCode);
    }

    /**
     * Called by the started screen: takes the orientation the intent carries.
     */
    public static void setOrientation(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra(KEY)) {
            activity.setRequestedOrientation(intent.getIntExtra(KEY, activity.getRequestedOrientation()));
        }
    }
}
