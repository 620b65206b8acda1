// Stand-in for the NetEase live player SDK's NELivePlayer (not served by any registry).
package com.netease.neliveplayer.sdk;

import java.util.Map;

/** The player's static state and its listener types. */
public abstract class NELivePlayer {

    /** The stand-in has no native libraries to load, so they are always ready. */
    public static boolean isDynamicLoadReady() {
        return true;
    }

    /** Asked to upload the player's statistics; true when the app did it. */
    public interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> filepaths);
    }

    /** Told whether hardware decoding is supported. */
    public interface OnSupportDecodeListener {
        void onSupportDecode(boolean isSupport);
    }
}
