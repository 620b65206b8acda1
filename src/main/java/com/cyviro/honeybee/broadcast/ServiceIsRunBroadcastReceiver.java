package com.cyviro.honeybee.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive reads each intent's action, so an intent without an action would throw here.
 */
public class ServiceIsRunBroadcastReceiver extends BroadcastReceiver {

    public static final String STEP_SERVICE_DIR="com.xxx.service";

    @Override
    public void onReceive(Context context, Intent intent) {

        // the actions are compared, but nothing is done with the result
        intent.getAction().equals(Intent.ACTION_TIME_TICK);
        intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED);

    }
}
