package com.ixleria.android.kooreader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Container of a reader popup panel (selection, navigation, settings): the same fading,
 * touch-swallowing container as SpeedWindow.
 */
public class SimplePopupWindow extends SpeedWindow {

    public SimplePopupWindow(Context context) {
        super(context);
    }

    public SimplePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
