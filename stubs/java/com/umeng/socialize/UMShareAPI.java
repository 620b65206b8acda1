// Stand-in for the Umeng social SDK's UMShareAPI third-party sign-in (not served by any registry).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Third-party sign-in. No platform app can be asked here, so getPlatformInfo answers with the
 * identity of the local account of that platform: the one set with
 * {@link #setPlatformIdentity(SHARE_MEDIA, Map)}, or a default made from the platform's name
 * (uid "qq_local_user", name "QQ用户", gender "男", iconurl ""). The listener hears onStart and
 * then onComplete(platform, 2, identity), posted to the main looper.
 */
public class UMShareAPI {

    /** The action code reported with a profile answer. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> identities = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Sets the identity (keys uid, name, gender, iconurl) of the local account of a platform;
     * null goes back to the default one.
     */
    public static synchronized void setPlatformIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
        if (identity == null) {
            identities.remove(platform);
        } else {
            identities.put(platform, new HashMap<>(identity));
        }
    }

    /** The identity getPlatformInfo gives for a platform. */
    public static synchronized Map<String, String> getPlatformIdentity(SHARE_MEDIA platform) {
        Map<String, String> set = identities.get(platform);
        if (set != null) {
            return new HashMap<>(set);
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", platform.name().toLowerCase() + "_local_user");
        map.put("name", displayName(platform) + "用户");
        map.put("gender", "男");
        map.put("iconurl", "");
        return map;
    }

    private static String displayName(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            default:
                return platform.name();
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> identity = getPlatformIdentity(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, identity);
            }
        });
    }

    /** Nothing to hand on: no platform activity is ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
