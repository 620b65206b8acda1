/*
 * Records one IP change for a channel. The constructor fixes the cid, the current uid from
 * EngineConfig and the wall-clock time, and toJson writes them together with the ip. It names
 * CycleEventReporter as its reporter.
 */
package com.netease.nrtc.report.ip;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.report.sdk.AbsEvent;
import com.netease.yunxin.report.sdk.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class IpChangeEvent extends AbsEvent {

    private String cid;
    private String uid;
    private String ip;
    private long timestamp;

    public IpChangeEvent(long cid, String ip) {
        this.cid = String.valueOf(cid);
        this.ip = ip;
        // The uid is captured at construction, unlike ApiCallEvent, which reads it when
        // serializing.
        this.uid = String.valueOf(EngineConfig.uid);
        timestamp = System.currentTimeMillis();
    }

    @Override
    public Class reportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("cid", cid);
        json.put("ip", ip);
        json.put("time", timestamp);
        return json;
    }
}
