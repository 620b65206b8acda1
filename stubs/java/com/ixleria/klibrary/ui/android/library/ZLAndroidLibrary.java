// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.library;

import com.ixleria.klibrary.core.options.ZLIntegerRangeOption;

/**
 * Device-level reader options.
 */
public final class ZLAndroidLibrary {
    private static ZLAndroidLibrary ourInstance;

    public static synchronized ZLAndroidLibrary Instance() {
        if (ourInstance == null) {
            ourInstance = new ZLAndroidLibrary();
        }
        return ourInstance;
    }

    /**
     * Above this battery level (percent) the reader keeps the screen on.
     */
    public final ZLIntegerRangeOption BatteryLevelToTurnScreenOffOption =
            new ZLIntegerRangeOption("LookNFeel", "BatteryLevelToTurnScreenOff", 0, 100, 50);

    /**
     * Screen brightness in percent; 0 means the system's automatic brightness.
     */
    public final ZLIntegerRangeOption ScreenBrightnessLevelOption =
            new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 0);

    private ZLAndroidLibrary() {
    }
}
