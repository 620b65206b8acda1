/*
 * Receives JPush callbacks for connection changes, registration, alias results, notification
 * arrival, notification opening and custom messages. Each handler calls the superclass first and
 * then logs the event at error level under one tag. printBundle is a separate helper that turns a
 * push Bundle into newline-separated "key:..., value:..." lines. It reads each key with the type
 * JPush uses for it and expands the JSON extras into one line per field.
 */
package com.cyviro.honeybee.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyPushReceiver extends JPushMessageReceiver {
    /**
     * This one tag is shared by every log line in this receiver, so filtering on it shows all push
     * traffic.
     */
    private static final String TAG = "MyPushReceiver";

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // Each override calls the superclass before logging, so the library's own handling happens
        // even if logging throws.
        super.onConnected(context, isConnected);

        Log.e(TAG, "onConnected");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);

        // The registration id is appended with no separator, for example "onRegister1a2b3c".
        Log.e(TAG,"onRegister"+registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        Log.e(TAG,jPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);

        Log.e(TAG,notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        // Only the extras string of the opened notification is logged, not the title or content.
        Log.e(TAG,notificationMessage.notificationExtras);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);

        // Only the event name is logged here, and the message body is not.
        Log.e(TAG,"onMessage");
    }
    /**
     * Each key gives one line, or one line per JSON field for the extras key, and an empty Bundle
     * returns "".
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so it is read with getInt.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                // The connection-change extra is stored as a boolean, so it is read with
                // getBoolean.
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    // When extras are null or empty, the key adds no line at all.
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line, for example {"a":1,"b":"x"}
                    // gives "value: [a - 1]" and "value: [b - x]"; optString turns the number 1
                    // into "1".
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // When the JSON is malformed, the constructor throws before any line is added,
                    // so this key contributes nothing and the loop goes on.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a String, and if getString gives null the line reads
                // "value:null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
