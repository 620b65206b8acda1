/*
 * Reports error logs as a file event. The Throwable constructor turns the exception into text,
 * derives a key from it, writes the text to a log under dirPath, and records the key and path. The
 * list constructor copies the given keys and paths instead; its collectFiles call does nothing
 * because throwable stays null. extraJson sends the keys as the "id" array along with the uid.
 * getOriginFiles lists the log files followed by the category string. Instances are made through
 * the package-level create factories.
 */
package com.netease.nrtc.report.error;

import android.text.TextUtils;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.yunxin.base.utils.FileUtils;
import com.netease.yunxin.report.sdk.AbsFileEvent;
import com.netease.yunxin.report.sdk.ImmediatelyEventReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogEvent extends AbsFileEvent {
    private String category;
    private String dirPath;
    private Throwable throwable;
    /**
     * These lists are created at declaration so that addAll and collectFiles always have a list to
     * write to.
     */
    private List<String> errorKeys = new ArrayList<>();
    private List<String> logFiles = new ArrayList<>();

    private ErrorLogEvent(String category, String dirPath, Throwable throwable) {
        this.category = category;
        this.dirPath = dirPath;
        this.throwable = throwable;
        collectFiles();
    }

    private ErrorLogEvent(String category, String dirPath, List<String> errorKeys, List<String> logFiles) {
        this.category = category;
        this.dirPath = dirPath;
        // The elements are copied, so later changes to the caller's lists do not reach this event.
        // A null list throws NullPointerException.
        this.errorKeys.addAll(errorKeys);
        this.logFiles.addAll(logFiles);
        collectFiles();
    }

    static ErrorLogEvent create(String category, String dirPath, Throwable throwable) {
        return new ErrorLogEvent(category, dirPath, throwable);
    }

    static ErrorLogEvent create(String category, String dirPath, List<String> errorKeys, List<String> logFiles) {
        return new ErrorLogEvent(category, dirPath, errorKeys, logFiles);
    }

    @Override
    protected List<String> getOriginFiles() {
        List<String> files = new ArrayList<>(logFiles);
        // For example, logs [a.log] and category "crash" give [a.log, crash].
        files.add(category);
        return files;
    }

    @Override
    protected void extraJson(JSONObject json) throws JSONException {
        json.put("uid", EngineConfig.uid);
        JSONArray keys = new JSONArray();
        for (String id : errorKeys) {
            keys.put(id);
        }
        json.put("id", keys);
    }

    @Override
    public Class reportClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    protected boolean deleteOriginFile() {
        // The log files are removed here directly, and false is returned to the base class.
        FileUtils.deleteFiles(logFiles);
        return false;
    }

    private void collectFiles() {
        // With no throwable, or an empty key, both lists stay unchanged. If writeLog returns null,
        // the key is still recorded but without a file.
        if (throwable == null) return;
        String msg = ErrorLogUtils.toText(throwable);
        String key = ErrorLogUtils.keyOf(msg);
        if (TextUtils.isEmpty(key)) return;
        errorKeys.add(key);
        File log = ErrorLogUtils.writeLog(dirPath, msg, key);
        if (log != null) {
            logFiles.add(log.getAbsolutePath());
        }
    }
}
