// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.util;

import android.app.Activity;

import com.ixleria.klibrary.core.application.ZLApplication;

/**
 * Runs engine work for a screen: the work on a background thread, then the UI step on the
 * screen's thread.
 */
public abstract class UIUtil {
    public static ZLApplication.SynchronousExecutor createExecutor(final Activity activity, final String key) {
        return new ZLApplication.SynchronousExecutor() {
            @Override
            public void execute(final Runnable action, final Runnable uiPostAction) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (action != null) {
                            action.run();
                        }
                        if (uiPostAction != null) {
                            activity.runOnUiThread(uiPostAction);
                        }
                    }
                }, "kooreader-" + key).start();
            }
        };
    }
}
