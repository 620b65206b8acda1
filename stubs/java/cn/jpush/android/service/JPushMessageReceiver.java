// Stand-in for the JPush SDK's JPushMessageReceiver (not served by any registry).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Receives push events as broadcasts of {@link #ACTION_RECEIVE_MESSAGE} whose string extra
 * {@link #EXTRA_TYPE} names the event, and hands each to its method:
 * <ul>
 * <li>"message": onMessage; payload JPushInterface.EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_MESSAGE,
 * EXTRA_CONTENT_TYPE, EXTRA_EXTRA</li>
 * <li>"notify_arrived" / "notify_opened": onNotifyMessageArrived / onNotifyMessageOpened; payload
 * EXTRA_MSG_ID, EXTRA_NOTIFICATION_ID (int), EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT, EXTRA_EXTRA</li>
 * <li>"register": onRegister; payload EXTRA_REGISTRATION_ID</li>
 * <li>"connected": onConnected; payload EXTRA_CONNECTION_CHANGE (boolean)</li>
 * <li>"alias": onAliasOperatorResult; payload {@link #EXTRA_ALIAS}, {@link #EXTRA_SEQUENCE} (int),
 * {@link #EXTRA_ERROR_CODE} (int)</li>
 * </ul>
 * Every method is an overridable no-op.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "jpush_type";
    public static final String EXTRA_ALIAS = "jpush_alias";
    public static final String EXTRA_SEQUENCE = "jpush_sequence";
    public static final String EXTRA_ERROR_CODE = "jpush_error_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case "message": {
                CustomMessage message = new CustomMessage();
                message.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                message.contentType = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
                message.extra = extrasOf(intent);
                onMessage(context, message);
                break;
            }
            case "notify_arrived":
                onNotifyMessageArrived(context, notificationOf(intent));
                break;
            case "notify_opened":
                onNotifyMessageOpened(context, notificationOf(intent));
                break;
            case "register":
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case "alias":
                onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra(EXTRA_ALIAS),
                        intent.getIntExtra(EXTRA_SEQUENCE, 0), intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
                break;
            // Unknown event types are dropped. The JPush SDK's receiver also has callbacks such as
            // onTagOperatorResult, which this stub never calls.
            default:
                break;
        }
    }

    private static String extrasOf(Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return extras == null ? "{}" : extras;
    }

    private static NotificationMessage notificationOf(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = extrasOf(intent);
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
