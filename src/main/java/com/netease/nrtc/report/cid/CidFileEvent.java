/*
 * Reports one file tied to a channel id. getOriginFiles gives the single path to the AbsFileEvent
 * base, extraJson adds the uid and cid to its JSON, and deleteOriginFile answers true.
 */
package com.netease.nrtc.report.cid;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.report.sdk.AbsFileEvent;
import com.netease.yunxin.report.sdk.CycleEventReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CidFileEvent extends AbsFileEvent {
    private long cid;
    private String filePath;

    public CidFileEvent(long cid, String filePath) {
        this.cid = cid;
        this.filePath = filePath;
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
        // The uid is read from EngineConfig when the JSON is built. The cid is the value fixed at
        // construction.
        json.putOpt("uid", EngineConfig.uid);
        json.putOpt("cid", cid);
    }

    @Override
    protected boolean deleteOriginFile() {
        return true;
    }
}
