// Stand-in for the NetEase yunxin report SDK (not served by any registry): base class of the report events.
package com.netease.yunxin.report.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every event; subclasses give their reporter and their JSON.
 */
public abstract class AbsEvent implements IEvent {

    public AbsEvent() {
    }

    @Override
    public abstract Class reportClass();

    @Override
    public abstract JSONObject toJson() throws JSONException;

    /**
     * One retry unless an event asks for more.
     */
    @Override
    public int retryCount() {
        return 1;
    }
}
