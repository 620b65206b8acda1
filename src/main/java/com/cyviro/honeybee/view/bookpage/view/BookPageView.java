/*
 * Plain View subclass with no behaviour of its own: its three constructors forward context,
 * attributes and default style unchanged to View.
 */
package com.cyviro.honeybee.view.bookpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仿真翻页视图。阅读页只在布局中占位（R.id.tempbookview），没有调用它的任何方法。
 */
public class BookPageView extends View {

    public BookPageView(Context context) {
        super(context);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
