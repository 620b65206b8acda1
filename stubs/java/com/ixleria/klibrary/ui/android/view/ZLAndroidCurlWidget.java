// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.view.ZLView;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.klibrary.ui.android.curl.CurlView;

/**
 * The curl-animation page view. The stand-in has no animation: when shown it draws the current
 * page like the main widget.
 */
public class ZLAndroidCurlWidget extends CurlView {
    public ZLAndroidCurlWidget(Context context) {
        super(context);
    }

    public ZLAndroidCurlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZLAndroidCurlWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final ZLApplication application = ZLApplication.Instance();
        final ZLView view = application != null ? application.getCurrentView() : null;
        if (view instanceof ZLTextView) {
            view.setViewSize(getWidth(), getHeight());
            new ZLAndroidPaintContext(canvas, getWidth(), getHeight()).drawTextView((ZLTextView) view);
        }
    }
}
