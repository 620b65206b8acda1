// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.view;

import com.ixleria.klibrary.core.application.ZLApplication;

/**
 * Something the widget shows. The widget gives it its size and the finger events in widget
 * pixels.
 */
public abstract class ZLView implements ZLViewEnums {
    public final ZLApplication Application;

    private int myWidth;
    private int myHeight;

    protected ZLView(ZLApplication application) {
        Application = application;
    }

    public void setViewSize(int width, int height) {
        myWidth = width;
        myHeight = height;
    }

    public final int getViewWidth() {
        return myWidth;
    }

    public final int getViewHeight() {
        return myHeight;
    }

    public boolean isLongPressEnabled() {
        return false;
    }

    public void onFingerPress(int x, int y) {
    }

    public void onFingerMove(int x, int y) {
    }

    public void onFingerRelease(int x, int y) {
    }

    public void onFingerSingleTap(int x, int y) {
    }

    public boolean onFingerLongPress(int x, int y) {
        return false;
    }

    public void onFingerMoveAfterLongPress(int x, int y) {
    }

    public void onFingerReleaseAfterLongPress(int x, int y) {
    }

    public void onFingerEventCancelled() {
    }

    /**
     * true when the key was used (e.g. volume keys turning pages).
     */
    public boolean onKey(int keyCode, boolean down) {
        return false;
    }
}
