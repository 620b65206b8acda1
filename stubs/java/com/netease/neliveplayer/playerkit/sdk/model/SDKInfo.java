// Stand-in for the NetEase live player SDK's SDKInfo (not served by any registry).
package com.netease.neliveplayer.playerkit.sdk.model;

/** The player SDK's version and this device's id. */
public class SDKInfo {
    public String version;
    public String deviceId;

    public SDKInfo(String version, String deviceId) {
        this.version = version;
        this.deviceId = deviceId;
    }
}
