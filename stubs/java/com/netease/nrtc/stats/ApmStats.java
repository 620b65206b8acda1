// Stand-in for the NetEase nrtc audio processing (APM) statistics (not served by any registry).
package com.netease.nrtc.stats;

import android.content.Context;

import com.netease.nrtc.engine.impl.EngineConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Echo-cancellation figures of the audio processing module, as the engine measured them.
 */
public class ApmStats {

    /** Echo return loss, dB. */
    public int echoReturnLoss;

    /** Echo return loss enhancement, dB. */
    public int echoReturnLossEnhancement;

    /** Median echo delay, ms. */
    public int delayMedian;

    /** Standard deviation of the echo delay, ms. */
    public int delayStd;

    /** Share of delay estimates that were poor, 0..1. */
    public float fractionPoorDelays;

    /** When the figures were taken, ms since the epoch. */
    public long timestamp = System.currentTimeMillis();

    /**
     * Writes the figures, with the user and channel they belong to, into json. The context is not
     * needed by the stand-in.
     */
    public void fillJson(Context context, JSONObject json) throws JSONException {
        json.put("uid", String.valueOf(EngineConfig.uid));
        json.put("cid", String.valueOf(EngineConfig.channelId));
        json.put("erl", echoReturnLoss);
        json.put("erle", echoReturnLossEnhancement);
        json.put("delay_median", delayMedian);
        json.put("delay_std", delayStd);
        json.put("fraction_poor_delays", (double) fractionPoorDelays);
        json.put("time", timestamp);
    }
}
