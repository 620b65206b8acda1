// Stand-in for the NetEase yunxin report SDK (not served by any registry): one reportable event.
package com.netease.yunxin.report.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event a tracker collects and later reports as JSON.
 */
public interface IEvent {

    /**
     * The reporter that sends this kind of event: CycleEventReporter or ImmediatelyEventReporter.
     */
    Class reportClass();

    /**
     * The event as it is reported.
     */
    JSONObject toJson() throws JSONException;

    /**
     * How many more times sending is tried after a failure.
     */
    int retryCount();
}
