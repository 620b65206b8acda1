// Stand-in for the NetEase nrtc system utilities (not served by any registry).
package com.netease.nrtc.utility;

import android.os.Build;

public class SystemUtils {

    /**
     * One line describing the device: OS release and API level, maker and model, CPU ABIs, cores
     * and the largest heap, e.g. "Android 15 (API 35); Google Pixel 8; abi arm64-v8a; 8 cores; heap 512 MB".
     */
    public static String getSystemInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")");
        sb.append("; ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
        String[] abis = Build.SUPPORTED_ABIS;
        sb.append("; abi ");
        if (abis == null || abis.length == 0) {
            sb.append(System.getProperty("os.arch", "unknown"));
        } else {
            for (int i = 0; i < abis.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(abis[i]);
            }
        }
        Runtime runtime = Runtime.getRuntime();
        sb.append("; ").append(runtime.availableProcessors()).append(" cores");
        sb.append("; heap ").append(runtime.maxMemory() / (1024 * 1024)).append(" MB");
        return sb.toString();
    }
}
