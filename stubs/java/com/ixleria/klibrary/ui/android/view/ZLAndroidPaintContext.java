// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.text.view.ZLTextHighlighting;
import com.ixleria.klibrary.text.view.ZLTextView;

import java.util.List;

/**
 * Draws a text view's page on a canvas: one cell per character, with selection, highlightings,
 * found text and the page number at the bottom.
 */
public final class ZLAndroidPaintContext {
    /**
     * The reader that is being drawn (set by the reader screen).
     */
    public static ZLApplication myReader;

    private final Canvas myCanvas;
    private final int myWidth;
    private final int myHeight;
    private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myFillPaint = new Paint();

    public ZLAndroidPaintContext(Canvas canvas, int width, int height) {
        myCanvas = canvas;
        myWidth = width;
        myHeight = height;
        myTextPaint.setTypeface(AndroidFontUtil.typeface("sans-serif"));
    }

    private static int argb(ZLColor color, int alpha) {
        return (alpha << 24) | color.intValue();
    }

    public void drawTextView(ZLTextView view) {
        myCanvas.drawColor(argb(view.getBackgroundColor(), 0xFF));
        if (view.getModel() == null || view.getLinesNumber() == 0 || myWidth <= 0 || myHeight <= 0) {
            return;
        }
        final int cell = view.getCellWidth();
        final int lineHeight = view.getLineHeight();
        final int left = view.getLeftMargin();
        final int top = view.getTopMargin();
        final String text = view.getModel().getText();
        final float textSize = Math.max(1, Math.min(cell * 0.92f, lineHeight * 0.7f));
        myTextPaint.setTextSize(textSize);
        myTextPaint.setColor(argb(view.getTextColor(), 0xFF));
        final List<ZLTextHighlighting> highlightings = view.getHighlightings();
        final int selectionColor = argb(view.getSelectionBackgroundColor(), 0x80);

        myCanvas.save();
        myCanvas.clipRect(0, top, myWidth, myHeight - top);
        final int lines = view.getLinesNumber();
        final int extra = view.getScrollPixels() > 0 ? 1 : 0;
        for (int row = 0; row < ZLTextView.LINES_PER_PAGE + extra; ++row) {
            final int line = view.getTopLine() + row;
            if (line >= lines) {
                break;
            }
            final int y = top + row * lineHeight - view.getScrollPixels();
            final int baseline = (int) (y + (lineHeight + textSize) / 2 - textSize * 0.1f);
            for (int offset = view.getLineStart(line); offset < view.getLineEnd(line); ++offset) {
                final int x = left + (offset - view.getLineStart(line)) * cell;
                for (ZLTextHighlighting h : highlightings) {
                    if (h.contains(offset)) {
                        final ZLColor bg = view.getHighlightingBackgroundColor(h);
                        if (bg != null) {
                            fill(x, y, cell, lineHeight, argb(bg, 0xA0));
                        }
                        final ZLColor underline = view.getHighlightingUnderlineColor(h);
                        if (underline != null) {
                            fill(x, y + lineHeight - Math.max(2, lineHeight / 14), cell,
                                    Math.max(2, lineHeight / 14), argb(underline, 0xFF));
                        }
                    }
                }
                if (view.isFound(offset)) {
                    fill(x, y, cell, lineHeight, 0x80FFA000);
                }
                if (offset >= view.getSelectionStart() && offset < view.getSelectionEnd()) {
                    fill(x, y, cell, lineHeight, selectionColor);
                }
                if (view.isOutlined(offset)) {
                    fill(x, y + lineHeight - 2, cell, 2, argb(view.getSelectionBackgroundColor(), 0xFF));
                }
                final String ch = String.valueOf(text.charAt(offset));
                final float w = myTextPaint.measureText(ch);
                myCanvas.drawText(ch, x + (cell - w) / 2, baseline, myTextPaint);
            }
        }
        myCanvas.restore();

        if (top >= 8) {
            final ZLTextView.PagePosition position = view.pagePosition();
            final Paint footer = new Paint(Paint.ANTI_ALIAS_FLAG);
            footer.setTextSize(top * 0.6f);
            footer.setColor(0xFF999999);
            final String label = position.Current + "/" + position.Total;
            myCanvas.drawText(label, myWidth - left - footer.measureText(label), myHeight - top * 0.3f, footer);
        }
    }

    private void fill(int x, int y, int w, int h, int color) {
        myFillPaint.setColor(color);
        myCanvas.drawRect(x, y, x + w, y + h, myFillPaint);
    }
}
