// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that holds one refreshable view (created by the subclass) and turns a
 * drag past its start (pull down) or past its end (pull up) into a refresh callback.
 * <p>
 * A gesture can also be played without touch events through {@link #pullDownToRefresh()} and
 * {@link #pullUpToRefresh()}. While a refresh runs, further pulls are ignored until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions start a refresh. */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp) a drag has to go before its release starts a refresh. */
    private static final int PULL_THRESHOLD_DP = 40;

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing = false;
    private Mode mRefreshingFrom = null;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private final float mPullThreshold;
    private float mDownY;
    private boolean mBeingDragged = false;
    private Mode mDragFrom = null;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the view that shows the content (a ListView for PullToRefreshListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very start, so a drag down is a pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end, so a drag up is a pull. */
    protected abstract boolean isReadyForPullEnd();

    /** Called when the refreshing state changes; subclasses show or hide their indicator. */
    protected void onRefreshingChanged(boolean refreshing, Mode from) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends the running refresh; the next pull starts a new one. */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshingFrom = null;
            onRefreshingChanged(false, null);
        }
    }

    /**
     * Plays a finished pull down from the start of the content. Returns false (and calls no
     * listener) when the mode does not allow it or a refresh is already running.
     */
    public boolean pullDownToRefresh() {
        return startRefresh(Mode.PULL_FROM_START);
    }

    /**
     * Plays a finished pull up from the end of the content. Returns false (and calls no listener)
     * when the mode does not allow it or a refresh is already running.
     */
    public boolean pullUpToRefresh() {
        return startRefresh(Mode.PULL_FROM_END);
    }

    private boolean startRefresh(Mode from) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        boolean allowed = from == Mode.PULL_FROM_START
                ? mMode.showHeaderLoadingLayout() : mMode.showFooterLoadingLayout();
        if (!allowed) {
            return false;
        }
        mRefreshing = true;
        mRefreshingFrom = from;
        onRefreshingChanged(true, from);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    /** Which end the running refresh was pulled from, or null when none runs. */
    protected final Mode getRefreshingFrom() {
        return mRefreshingFrom;
    }

    // ---- touch handling: a drag down at the start / up at the end, released far enough ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                mDragFrom = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing) {
                    break;
                }
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mDragFrom = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mDragFrom = Mode.PULL_FROM_END;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return mBeingDragged;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    float dy = event.getY() - mDownY;
                    if (mDragFrom == Mode.PULL_FROM_START && dy >= mPullThreshold) {
                        startRefresh(Mode.PULL_FROM_START);
                    } else if (mDragFrom == Mode.PULL_FROM_END && -dy >= mPullThreshold) {
                        startRefresh(Mode.PULL_FROM_END);
                    }
                    mDragFrom = null;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mDragFrom = null;
                return false;
        }
        return false;
    }
}
