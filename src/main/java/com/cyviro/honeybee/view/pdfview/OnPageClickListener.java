/*
 * Callback for a tap on a page view, carrying the tap coordinates.
 */
package com.cyviro.honeybee.view.pdfview;

import android.view.View;

public interface OnPageClickListener {
    void onPageTap(View view, float position, float y);
}
