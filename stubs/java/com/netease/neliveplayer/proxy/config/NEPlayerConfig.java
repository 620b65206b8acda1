// Stand-in for the NetEase live player SDK's NEPlayerConfig (not served by any registry).
package com.netease.neliveplayer.proxy.config;

/** Private player settings; the stand-in has none. */
public class NEPlayerConfig {
    public NEPlayerConfig() {
    }
}
