// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.view;

/**
 * The widget that shows the application's current view.
 */
public interface ZLViewWidget {
    /**
     * Drops anything cached for the current page.
     */
    void reset();

    /**
     * Draws the current page again (any thread).
     */
    void repaint();

    /**
     * 1..100 percent of the screen's brightness.
     */
    void setScreenBrightness(int percent);

    int getScreenBrightness();
}
