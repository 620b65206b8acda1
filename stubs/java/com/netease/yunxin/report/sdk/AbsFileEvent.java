// Stand-in for the NetEase yunxin report SDK (not served by any registry): base class of events that report files.
package com.netease.yunxin.report.sdk;

import com.netease.yunxin.base.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An event that reports files: its JSON lists the origin entries under "files", followed by the
 * subclass's own fields.
 */
public abstract class AbsFileEvent extends AbsEvent {

    public AbsFileEvent() {
    }

    /**
     * The entries reported under "files" (file paths, in the order given).
     */
    protected abstract List<String> getOriginFiles();

    /**
     * Adds the event's own fields to its JSON.
     */
    protected abstract void extraJson(JSONObject json) throws JSONException;

    /**
     * Called once the event has been reported. True asks the reporter to delete the origin files;
     * an event that cleans up by itself does so here and returns false. By default the files are
     * kept.
     */
    protected boolean deleteOriginFile() {
        return false;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray files = new JSONArray();
        List<String> origin = getOriginFiles();
        if (origin != null) {
            for (String file : origin) {
                files.put(file);
            }
        }
        json.put("files", files);
        extraJson(json);
        return json;
    }

    /**
     * The reporter's clean-up after the event has been reported.
     */
    void onReported() {
        if (deleteOriginFile()) {
            FileUtils.deleteFiles(getOriginFiles());
        }
    }
}
