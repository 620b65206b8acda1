// Stand-in for the NetEase live player SDK's PlayerManager (not served by any registry).
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;

/**
 * Player SDK set-up. init keeps the options and tells the options' supportDecodeListener, on the
 * main looper, that hardware decoding is not supported (the stand-in decodes nothing).
 */
public class PlayerManager {

    public static final String SDK_VERSION = "standin-1.0";

    private static volatile SDKOptions options;

    private PlayerManager() {
    }

    public static void init(Context context, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (sdkOptions != null && sdkOptions.supportDecodeListener != null) {
            final SDKOptions current = sdkOptions;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.supportDecodeListener.onSupportDecode(false);
                }
            });
        }
    }

    /** The options given to the last init, or null. */
    public static SDKOptions getOptions() {
        return options;
    }

    public static SDKInfo getSDKInfo(Context context) {
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        return new SDKInfo(SDK_VERSION, deviceId == null ? "" : deviceId);
    }
}
