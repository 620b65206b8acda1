/*
 * Reports its batch under the event name "ipChange" and turns the collected events into a JSON
 * array with the inherited convertEventToJsonArray.
 */
package com.netease.nrtc.report.ip;

import com.netease.yunxin.report.sdk.AbsEventTracker;
import com.netease.yunxin.report.sdk.IEvent;

import java.util.ArrayList;

import org.json.JSONException;

public class IpChangeTracker extends AbsEventTracker {
    @Override
    protected String eventName() {
        return "ipChange";
    }

    @Override
    protected Object collectJson(ArrayList<IEvent> temp) throws JSONException {
        return convertEventToJsonArray(temp);
    }
}
