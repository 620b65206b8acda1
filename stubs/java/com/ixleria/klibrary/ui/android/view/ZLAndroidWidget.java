// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ixleria.android.kooreader.KooReader;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.view.ZLView;
import com.ixleria.klibrary.core.view.ZLViewWidget;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.klibrary.ui.android.library.ZLAndroidLibrary;

/**
 * The page view: draws the application's current view and turns touches into finger events
 * (press, move, release, single tap, long press) and keys into key events for it.
 */
public class ZLAndroidWidget extends View implements ZLViewWidget {
    private int myPressX;
    private int myPressY;
    private boolean myMoved;
    private boolean myLongPressed;
    private boolean myPendingPress;
    private final Runnable myLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            final ZLView view = getCurrentView();
            if (myPendingPress && !myMoved && view != null) {
                myLongPressed = view.onFingerLongPress(myPressX, myPressY);
            }
        }
    };

    public ZLAndroidWidget(Context context) {
        super(context);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZLAndroidWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
    }

    private ZLView getCurrentView() {
        final ZLApplication application = ZLApplication.Instance();
        final ZLView view = application != null ? application.getCurrentView() : null;
        if (view != null) {
            view.setViewSize(getWidth(), getHeight());
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Context context = getContext();
        if (context instanceof KooReader) {
            ((KooReader) context).createWakeLock();
        }
        super.onDraw(canvas);
        final ZLView view = getCurrentView();
        if (view instanceof ZLTextView) {
            new ZLAndroidPaintContext(canvas, getWidth(), getHeight()).drawTextView((ZLTextView) view);
        } else {
            canvas.drawColor(0xFFF7F1E3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final ZLView view = getCurrentView();
        if (view == null) {
            return true;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                myPressX = x;
                myPressY = y;
                myMoved = false;
                myLongPressed = false;
                myPendingPress = true;
                removeCallbacks(myLongPressRunnable);
                if (view.isLongPressEnabled()) {
                    postDelayed(myLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                view.onFingerPress(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!myPendingPress) {
                    break;
                }
                if (myLongPressed) {
                    view.onFingerMoveAfterLongPress(x, y);
                    break;
                }
                if (!myMoved) {
                    final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(x - myPressX) > slop || Math.abs(y - myPressY) > slop) {
                        myMoved = true;
                        removeCallbacks(myLongPressRunnable);
                    }
                }
                if (myMoved) {
                    view.onFingerMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(myLongPressRunnable);
                if (!myPendingPress) {
                    break;
                }
                myPendingPress = false;
                if (myLongPressed) {
                    view.onFingerReleaseAfterLongPress(x, y);
                } else if (myMoved) {
                    view.onFingerRelease(x, y);
                } else {
                    view.onFingerSingleTap(x, y);
                }
                myLongPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(myLongPressRunnable);
                myPendingPress = false;
                myLongPressed = false;
                view.onFingerEventCancelled();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final ZLView view = getCurrentView();
        return view != null && view.onKey(keyCode, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final ZLView view = getCurrentView();
        return view != null && view.onKey(keyCode, false);
    }

    @Override
    public void reset() {
        postInvalidate();
    }

    @Override
    public void repaint() {
        postInvalidate();
    }

    /**
     * Sets the window's brightness and keeps the level as the brightness option.
     */
    @Override
    public void setScreenBrightness(int percent) {
        percent = Math.max(1, Math.min(100, percent));
        final Context context = getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.screenBrightness = percent / 100.0f;
            activity.getWindow().setAttributes(attrs);
        }
        ZLAndroidLibrary.Instance().ScreenBrightnessLevelOption.setValue(percent);
    }

    @Override
    public int getScreenBrightness() {
        final Context context = getContext();
        if (context instanceof Activity) {
            final float level = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (level >= 0) {
                return Math.max(1, Math.round(level * 100));
            }
        }
        return ZLAndroidLibrary.Instance().ScreenBrightnessLevelOption.getValue();
    }
}
