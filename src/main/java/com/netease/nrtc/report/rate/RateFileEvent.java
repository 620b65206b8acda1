/*
 * Reports a rating attached to one file for a channel. The single path goes to getOriginFiles, and
 * extraJson adds the uid, cid, rating and description. The rating is clamped to 1..5 at
 * construction.
 */
package com.netease.nrtc.report.rate;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.report.sdk.AbsFileEvent;
import com.netease.yunxin.report.sdk.CycleEventReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RateFileEvent extends AbsFileEvent {
    private String filePath;
    private long cid;
    private int rate;
    private String description;

    public RateFileEvent(String filePath, long cid, int rate, String description) {
        this.filePath = filePath;
        this.cid = cid;
        this.rate = clampRate(rate);
        this.description = description;
    }

    @Override
    protected List<String> getOriginFiles() {
        ArrayList<String> files = new ArrayList<>();
        files.add(filePath);
        return files;
    }

    @Override
    public Class reportClass() {
        return CycleEventReporter.class;
    }

    @Override
    protected void extraJson(JSONObject json) throws JSONException {
        // putOpt leaves out the description when it is null. The uid is read from EngineConfig at
        // this point.
        json.putOpt("uid", EngineConfig.uid);
        json.putOpt("cid", cid);
        json.putOpt("rate", rate);
        json.putOpt("description", description);
    }

    /**
     * For example, 0 becomes 1, 3 stays 3, and 9 becomes 5. Any negative value becomes 1.
     */
    private int clampRate(int value) {
        if (value < 1) value = 1;
        return value > 5 ? 5 : value;
    }
}
