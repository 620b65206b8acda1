// Stand-in for the NetEase live player SDK's SDKOptions (not served by any registry).
package com.netease.neliveplayer.playerkit.sdk.model;

import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.NELivePlayer;

/** Settings handed to PlayerManager.init. dynamicLoadingConfig null means no on-demand loading. */
public class SDKOptions {
    public NELivePlayer.OnDataUploadListener dataUploadListener;
    public NELivePlayer.OnSupportDecodeListener supportDecodeListener;
    public NEPlayerConfig privateConfig;
    public DynamicLoadingConfig dynamicLoadingConfig;
}
