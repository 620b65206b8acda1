// Stand-in for the NetEase live player SDK's DynamicLoadingConfig (not served by any registry).
package com.netease.neliveplayer.playerkit.sdk.model;

/** Whether the native libraries are loaded on demand. */
public class DynamicLoadingConfig {
    public boolean isDynamicLoading = false;
}
