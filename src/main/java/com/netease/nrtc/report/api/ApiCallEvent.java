/*
 * Records one API call for reporting. The constructors turn an event code into its name through
 * ApiEventTracker.eventNameOf, stamp the wall-clock time, and keep the operation, value and
 * optional target uid. toJson builds the record and adds the uid and channel id that EngineConfig
 * holds when it runs. Records named set_video_sub pack the target uid and type into a nested JSON
 * string.
 */
package com.netease.nrtc.report.api;

import android.text.TextUtils;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.report.sdk.AbsEvent;
import com.netease.yunxin.report.sdk.CycleEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallEvent extends AbsEvent {
    private String name;
    private String oper;
    private String value;
    private long time;
    private String targetUid;
    private String extraValue;

    /**
     * True becomes oper "1" and false becomes "0", with no value.
     */
    public ApiCallEvent(int event, boolean flag) {
        this(event, flag ? "1" : "0", null);
    }

    public ApiCallEvent(int event, String oper, String value) {
        this(event, oper, value, null);
    }

    public ApiCallEvent(int event, String oper, String value, String targetUid) {
        this(event, oper, value, targetUid, null);
    }

    public ApiCallEvent(int event, String oper, String value, String targetUid, String extraValue) {
        // Codes not registered in ApiEventTracker give a null name.
        this.name = ApiEventTracker.eventNameOf(event);
        this.oper = oper;
        this.value = value;
        time = System.currentTimeMillis();
        // Empty strings are not stored, so these fields stay null, which toJson treats the same as
        // absent.
        if (!TextUtils.isEmpty(targetUid)) {
            this.targetUid = targetUid;
        }
        if (!TextUtils.isEmpty(extraValue)) {
            this.extraValue = extraValue;
        }
    }


    @Override
    public Class reportClass() {
        return CycleEventReporter.class;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("oper", oper);
        // These are read when the JSON is built, not when the call was recorded.
        json.put("uid", String.valueOf(EngineConfig.uid));
        json.put("cid", String.valueOf(EngineConfig.channelId));
        // For example, oper "1", value "2" and targetUid "42" give value {"uid":"42","type":"2"}
        // as a string. With oper "0", only the uid is kept.
        if (name.equals("set_video_sub")) {
            JSONObject valueObj = new JSONObject();
            if (!TextUtils.isEmpty(targetUid)) {
                valueObj.put("uid", targetUid);
            }
            if (!TextUtils.isEmpty(oper) && oper.equals("1") && !TextUtils.isEmpty(value)) {
                valueObj.put("type", value);
            }
            json.put("value", valueObj.toString());
        } else {
            // A null or empty value leaves the key out.
            if (!TextUtils.isEmpty(value)) {
                json.put("value", value);
            }
        }
        json.put("time", time);
        return json;
    }
}
