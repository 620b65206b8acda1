// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.curl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page-curl surface. The stand-in is a plain view (no OpenGL): it keeps its margins and view
 * mode and reports size changes.
 */
public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private SizeChangedObserver mySizeChangedObserver;
    private final float[] myMargins = new float[4];
    private int myViewMode = SHOW_ONE_PAGE;
    private boolean myPaused = true;

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mySizeChangedObserver = observer;
    }

    /**
     * Margins as fractions of the view size.
     */
    public void setMargins(float left, float top, float right, float bottom) {
        myMargins[0] = left;
        myMargins[1] = top;
        myMargins[2] = right;
        myMargins[3] = bottom;
        invalidate();
    }

    public float[] getMargins() {
        return myMargins.clone();
    }

    public void setViewMode(int viewMode) {
        myViewMode = viewMode;
        invalidate();
    }

    public int getViewMode() {
        return myViewMode;
    }

    public void onResume() {
        myPaused = false;
    }

    public void onPause() {
        myPaused = true;
    }

    public boolean isPaused() {
        return myPaused;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mySizeChangedObserver != null) {
            mySizeChangedObserver.onSizeChanged(w, h);
        }
    }
}
