// Stand-in for the JPush (Jiguang push) SDK's JPushInterface (not served by any registry).
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push settings. No push server can be reached here: setAlias stores the alias, which
 * {@link #getAlias()} gives back. The EXTRA_* names are the payload keys of the intents that
 * JPushMessageReceiver dispatches.
 */
public class JPushInterface {

    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static volatile String alias;

    private JPushInterface() {
    }

    /** Stores the alias this device is known by ("" clears it). */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** The alias last set, or null when none was set. */
    public static String getAlias() {
        return alias;
    }
}
