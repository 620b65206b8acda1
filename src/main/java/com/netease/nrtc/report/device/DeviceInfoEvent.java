/*
 * Builds a description of the app, SDK and device. toJson gathers the app key from EngineConfig,
 * the app identifiers from AppInfo, and the OS and hardware fields from android.os.Build and
 * SystemUtils. It names ImmediatelyEventReporter as its reporter and asks for 4 retries.
 */
package com.netease.nrtc.report.device;

import android.os.Build;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.info.AppInfo;
import com.netease.nrtc.utility.SystemUtils;
import com.netease.yunxin.report.sdk.AbsEvent;
import com.netease.yunxin.report.sdk.ImmediatelyEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报app、sdk 、设备信息
 */
public class DeviceInfoEvent extends AbsEvent {

    @Override
    public Class reportClass() {
        return ImmediatelyEventReporter.class;
    }

    @Override
    public int retryCount() {
        return 4;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_key", EngineConfig.appKey);
        // The SDK version is a literal here, so changing the version means editing this string.
        jsonObject.put("sdk_ver", "5.0.0");
        // The release is appended with no separator, so release "10" gives "Android10". os_ver
        // below holds the API level as a string.
        jsonObject.put("platform", "Android" + Build.VERSION.RELEASE);
        // AppInfo.getInstance is called once for each of these three fields, always with the same
        // context.
        jsonObject.put("compat_id", AppInfo.getInstance(EngineConfig.context).getCompatId());
        jsonObject.put("app_name", AppInfo.getInstance(EngineConfig.context).getAppName());
        jsonObject.put("pkg_name", AppInfo.getInstance(EngineConfig.context).getPackageName());
        jsonObject.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        jsonObject.put("manufacturer", Build.MANUFACTURER);
        jsonObject.put("model", Build.MODEL);
        jsonObject.put("system", SystemUtils.getSystemInfo());
        return jsonObject;
    }
}
