/*
 * Wraps an ApmStats snapshot for reporting. toJson starts from an empty object and lets
 * ApmStats.fillJson write its fields, passing the application context from EngineConfig.
 */
package com.netease.nrtc.report.apm;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.stats.ApmStats;
import com.netease.yunxin.report.sdk.AbsEvent;
import com.netease.yunxin.report.sdk.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmStatsEvent extends AbsEvent {
    private ApmStats apmStats;

    public ApmStatsEvent(ApmStats apmStats) {
        this.apmStats = apmStats;
    }

    @Override
    public Class reportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // This class adds no fields of its own.
        apmStats.fillJson(EngineConfig.context, json);
        return json;
    }
}
