// Stand-in for the NetEase nrtc engine configuration (not served by any registry): the values of the running
// session that the report events read.
package com.netease.nrtc.engine.impl;

import android.content.Context;

public class EngineConfig {

    /** The signed-in user's id. */
    public static long uid;

    /** The id of the channel (call) the user is in. */
    public static long channelId;

    /** The application context the engine was started with. */
    public static Context context;

    /** The application's app key. */
    public static String appKey;
}
