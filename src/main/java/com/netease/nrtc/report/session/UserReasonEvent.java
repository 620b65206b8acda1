/*
 * Records a reason for a given user in the current channel. The constructor turns the uid and
 * EngineConfig.channelId into strings and stamps the time, and toJson writes them with the reason.
 * It names ImmediatelyEventReporter with 4 retries.
 */
package com.netease.nrtc.report.session;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.report.sdk.AbsEvent;
import com.netease.yunxin.report.sdk.ImmediatelyEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReasonEvent extends AbsEvent {
    private String uid;
    private String cid;
    private String reason;
    private long timestamp;

    public UserReasonEvent(long uid, String reason) {
        this.uid = String.valueOf(uid);
        // The channel id is taken when the event is created, so a later change in EngineConfig
        // does not alter it.
        this.cid = String.valueOf(EngineConfig.channelId);
        this.reason = reason;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("cid", cid);
        json.put("reason", reason);
        json.put("time", timestamp);
        return json;
    }

    @Override
    public Class reportClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    public int retryCount() {
        return 4;
    }
}
