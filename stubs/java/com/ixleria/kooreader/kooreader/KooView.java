// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.kooreader;

import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.text.view.ZLTextHighlighting;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.kooreader.book.Bookmark;

/**
 * The book's text view. Taps: with a selection, clear it ("selectionHidePanel"); on an address,
 * "processHyperlink"; on a note, "selectionBookmark" with the bookmark; in scrolling mode, or
 * on the middle third, "navigate"; on the left/right third, previous/next page.
 */
public final class KooView extends ZLTextView {
    private final KooReaderApp myReader;

    KooView(KooReaderApp reader) {
        super(reader);
        myReader = reader;
    }

    @Override
    protected boolean isScrollingMode() {
        return !myReader.PageTurningOptions.Horizontal.getValue();
    }

    @Override
    public void onFingerSingleTap(int x, int y) {
        if (hasSelection()) {
            clearSelection();
            Application.runAction("selectionHidePanel");
            return;
        }
        final int offset = getOffsetAt(x, y);
        if (offset >= 0) {
            final String link = getHyperlinkAt(offset);
            if (link != null) {
                Application.runAction("processHyperlink", link);
                return;
            }
            final ZLTextHighlighting highlighting = getHighlightingAt(offset);
            if (highlighting != null && highlighting.Owner instanceof Bookmark
                    && ((Bookmark) highlighting.Owner).getStyle() == Bookmark.STYLE_IDEA) {
                Application.runAction("selectionBookmark", highlighting.Owner);
                return;
            }
        }
        final int width = getViewWidth();
        if (isScrollingMode() || (x >= width / 3 && x <= width * 2 / 3)) {
            Application.runAction("navigate");
        } else {
            super.onFingerSingleTap(x, y);
        }
    }

    private ColorProfile profile() {
        return myReader.ViewOptions.getColorProfile();
    }

    @Override
    public ZLColor getBackgroundColor() {
        return profile().BackgroundOption.getValue();
    }

    @Override
    public ZLColor getTextColor() {
        return profile().RegularTextOption.getValue();
    }

    @Override
    public ZLColor getSelectionBackgroundColor() {
        return profile().SelectionBackgroundOption.getValue();
    }

    @Override
    public ZLColor getHighlightingBackgroundColor(ZLTextHighlighting highlighting) {
        if (highlighting.Underline) {
            return null;
        }
        return highlighting.Style == Bookmark.STYLE_IDEA
                ? profile().IdeaBackgroundOption.getValue()
                : profile().HighlightingBackgroundOption.getValue();
    }

    @Override
    public ZLColor getHighlightingUnderlineColor(ZLTextHighlighting highlighting) {
        return highlighting.Underline ? profile().UnderlineOption.getValue() : null;
    }
}
