// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader;

import android.content.Context;

import com.ixleria.klibrary.core.util.SystemInfo;

import java.io.File;

/**
 * Directories the reader uses, under the app's cache directory.
 */
public abstract class Paths {
    public static SystemInfo systemInfo(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new SystemInfo() {
            @Override
            public String tempDirectory() {
                return dir(appContext, "kooreader_tmp");
            }

            @Override
            public String networkCacheDirectory() {
                return dir(appContext, "kooreader_cache");
            }
        };
    }

    private static String dir(Context context, String name) {
        final File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
