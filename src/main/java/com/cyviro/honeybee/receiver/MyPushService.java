/*
 * Declares the app's JPush service, inheriting JCommonService behaviour unchanged.
 */
package com.cyviro.honeybee.receiver;

import cn.jpush.android.service.JCommonService;

public class MyPushService extends JCommonService {
    private static final String TAG = "MyPushService";



}
