// Stand-in for CompressHelper's StringUtil (com.nanchen:compresshelper, not served by any registry).
package com.nanchen.compresshelper;

public class StringUtil {

    private StringUtil() {
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
