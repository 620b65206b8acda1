package com.ixleria.android.kooreader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Container of a reader popup panel (selection, navigation, settings). It fades in and out and
 * swallows every touch so taps never reach the reading view beneath. Twin of SpeedWindow.
 */
public class SimplePopupWindow extends LinearLayout {
    private Animator myShowHideAnimator;
    private Animator.AnimatorListener myEndShowListener;
    private Animator.AnimatorListener myEndHideListener;

    public SimplePopupWindow(Context context) {
        super(context);
        // Animator classes need API 11 (HONEYCOMB). On older devices the animator listeners stay
        // null and show/hide only switch visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initAnimator();
        }
    }

    public SimplePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initAnimator();
        }
    }

    public SimplePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initAnimator();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    private void initAnimator() {
        myEndShowListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                myShowHideAnimator = null;
                // Clearing the field marks that no fade is running, and requestLayout refreshes
                // layout once the fade-in ends.
                requestLayout();
            }
        };
        myEndHideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                myShowHideAnimator = null;
                // GONE is set only when the fade-out ends, so the panel stays visible while it
                // fades.
                setVisibility(View.GONE);
            }
        };
    }

    public void show() {
        // Posting moves the work onto the view's UI thread, so show and hide can be called from
        // any thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    showAnimatedInternal();
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showAnimatedInternal() {
        final Animator oldAnimator = myShowHideAnimator;
        if (oldAnimator != null) {
            // Ending a running fade fires its end listener first. An unfinished fade-out therefore
            // becomes GONE, and this fade-in still runs.
            oldAnimator.end();
        }
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Fades alpha from 0 to 1 over 420 ms.
        setAlpha(0.0f);
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(420);
        set.play(ObjectAnimator.ofFloat(this, "alpha", 1.0f));
        set.addListener(myEndShowListener);
        myShowHideAnimator = set;
        set.start();
    }

    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    hideAnimatedInternal();
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    private void hideAnimatedInternal() {
        Animator animator = myShowHideAnimator;
        if (animator != null) {
            // Ending an unfinished fade-in leaves the panel VISIBLE, so the fade-out below still
            // runs.
            animator.end();
        }
        if (getVisibility() == View.GONE) {
            return;
        }
        setAlpha(1.0f);
        animator = new AnimatorSet();
        animator.setDuration(420);
        ((AnimatorSet)animator).play(ObjectAnimator.ofFloat(this, "alpha", 0.0f));
        animator.addListener(myEndHideListener);
        myShowHideAnimator = animator;
        animator.start();
    }

}
