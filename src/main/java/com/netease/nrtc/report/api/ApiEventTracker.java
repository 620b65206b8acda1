/*
 * Gives each tracked API call a small integer code and maps each code to the snake_case name that
 * ApiCallEvent writes to its JSON. As a tracker, it reports its batch under the event name
 * "function" and turns the collected events into a JSON array with the inherited
 * convertEventToJsonArray.
 */
package com.netease.nrtc.report.api;

import android.util.SparseArray;

import com.netease.yunxin.report.sdk.AbsEventTracker;
import com.netease.yunxin.report.sdk.IEvent;

import java.util.ArrayList;

import org.json.JSONException;

public class ApiEventTracker extends AbsEventTracker {
    /**
     * Static initializers run in textual order, so CUSTOM_AUDIO gets 1, SELF_MUTE gets 2, and so
     * on up to SET_VIDEO_CUT at 13. Inserting or reordering a constant renumbers every constant
     * after it.
     */
    private static int counter = 0;

    public static final int CUSTOM_AUDIO = ++counter;
    public static final int SELF_MUTE = ++counter;
    public static final int SELF_MIC_MUTE = ++counter;
    public static final int SET_SPEAKER = ++counter;
    public static final int SET_MIC = ++counter;
    public static final int START_EAR_BACK = ++counter;
    public static final int SET_ALL_USER_AUDIO_MUTE = ++counter;
    public static final int SET_CAMERA = ++counter;
    public static final int SET_VIDEO_QUALITY = ++counter;
    public static final int SET_VIDEO_SUB = ++counter;
    public static final int SET_V_FPS = ++counter;
    public static final int SET_VIDEO_CUSTOM_BITRATE = ++counter;
    public static final int SET_VIDEO_CUT = ++counter;

    /**
     * Keyed by the codes above. Each constant needs an entry in the static block, or eventNameOf
     * returns null for it.
     */
    private static final SparseArray<String> eventNames = new SparseArray<>();

    static {
        eventNames.put(CUSTOM_AUDIO, "custom_audio");
        eventNames.put(SELF_MUTE, "self_mute");
        eventNames.put(SELF_MIC_MUTE, "self_mic_mute");
        eventNames.put(SET_SPEAKER, "set_speaker");
        eventNames.put(SET_MIC, "set_mic");
        eventNames.put(START_EAR_BACK, "start_ear_back");
        eventNames.put(SET_ALL_USER_AUDIO_MUTE, "set_all_user_audio_mute");
        eventNames.put(SET_CAMERA, "set_camera");
        eventNames.put(SET_VIDEO_QUALITY, "set_video_quality");
        eventNames.put(SET_VIDEO_SUB, "set_video_sub");
        eventNames.put(SET_V_FPS, "set_v_fps");
        eventNames.put(SET_VIDEO_CUSTOM_BITRATE, "set_video_custom_bitrate");
        eventNames.put(SET_VIDEO_CUT, "set_video_cut");
    }

    /**
     * Codes with no entry, such as 0 or 14, return null.
     */
    public static String eventNameOf(int event) {
        return eventNames.get(event);
    }

    @Override
    public String eventName() {
        return "function";
    }

    /**
     * The whole pending batch is converted in one call.
     */
    @Override
    protected Object collectJson(ArrayList<IEvent> temp) throws JSONException {
        return convertEventToJsonArray(temp);
    }
}
