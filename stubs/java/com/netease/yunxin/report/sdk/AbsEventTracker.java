// Stand-in for the NetEase yunxin report SDK (not served by any registry): collects events of one name and builds
// their report. The stand-in keeps the events and the built reports in memory instead of sending them.
package com.netease.yunxin.report.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are added with track(); report() turns the collected ones into one JSON object
 * {eventName(): collectJson(events)} and starts a new collection.
 */
public abstract class AbsEventTracker {

    private final ArrayList<IEvent> events = new ArrayList<>();
    private final ArrayList<JSONObject> reports = new ArrayList<>();

    public AbsEventTracker() {
    }

    /**
     * The name the collected events are reported under.
     */
    protected abstract String eventName();

    /**
     * The JSON value reported for the collected events.
     */
    protected abstract Object collectJson(ArrayList<IEvent> temp) throws JSONException;

    /**
     * A JSON array with each event's toJson(), in the order the events were tracked.
     */
    protected Object convertEventToJsonArray(ArrayList<IEvent> temp) throws JSONException {
        JSONArray array = new JSONArray();
        for (IEvent event : temp) {
            array.put(event.toJson());
        }
        return array;
    }

    /**
     * Adds an event to the collection; null is ignored.
     */
    public synchronized void track(IEvent event) {
        if (event != null) {
            events.add(event);
        }
    }

    /**
     * The events collected since the last report.
     */
    public synchronized List<IEvent> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Builds the report of the collected events and empties the collection; null when nothing was
     * collected. File events then get their clean-up (their origin files are deleted when they ask
     * for it). If building fails the events stay collected.
     */
    public JSONObject report() throws JSONException {
        ArrayList<IEvent> temp;
        synchronized (this) {
            if (events.isEmpty()) {
                return null;
            }
            temp = new ArrayList<>(events);
        }
        JSONObject report = new JSONObject();
        report.put(eventName(), collectJson(temp));
        synchronized (this) {
            events.removeAll(temp);
            reports.add(report);
        }
        for (IEvent event : temp) {
            if (event instanceof AbsFileEvent) {
                ((AbsFileEvent) event).onReported();
            }
        }
        return report;
    }

    /**
     * Every report built so far, oldest first.
     */
    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }
}
