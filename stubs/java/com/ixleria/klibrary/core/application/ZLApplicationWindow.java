// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.application;

import com.ixleria.klibrary.core.view.ZLViewWidget;

/**
 * The screen that hosts a ZLApplication: it gives the application its page widget and shows
 * its messages.
 */
public interface ZLApplicationWindow {
    void showErrorMessage(String resourceKey);

    void showErrorMessage(String resourceKey, String parameter);

    ZLApplication.SynchronousExecutor createExecutor(String key);

    int getBatteryLevel();

    void close();

    ZLViewWidget getViewWidget();

    /**
     * true shows the curl widget in place of the main widget, false the main widget.
     */
    void hideViewWidget(boolean isCurl);

    void processException(Exception e);

    void refresh();

    void hideDictionarySelection();
}
