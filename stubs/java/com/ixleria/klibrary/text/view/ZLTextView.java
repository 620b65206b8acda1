// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.text.view;

import android.view.KeyEvent;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.core.view.ZLView;
import com.ixleria.klibrary.text.model.ZLTextMark;
import com.ixleria.klibrary.text.model.ZLTextModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a ZLTextModel as pages of LINES_PER_PAGE lines of at most CHARS_PER_LINE characters
 * (every character takes one cell). The position is the top line, plus a pixel offset in
 * scrolling mode. Also keeps the selection, highlightings and the last search results.
 */
public abstract class ZLTextView extends ZLView {
    public static final int CHARS_PER_LINE = 16;
    public static final int LINES_PER_PAGE = 16;

    private static final int DEFAULT_LINE_HEIGHT = 30;
    private static final String SENTENCE_ENDS = "。！？!?；;…";
    private static final Pattern URL_PATTERN = Pattern.compile("(https?|cg)://[\\w\\-./?%&=#:+~,;@!]+");

    private ZLTextModel myModel;
    private int[] myLineStarts = new int[0];
    private int[] myLineEnds = new int[0];
    private int myTopLine;
    private int myScrollPixels;

    private int mySelectionStart = -1;
    private int mySelectionEnd = -1;
    private int mySelectionAnchorStart = -1;
    private int mySelectionAnchorEnd = -1;

    private int myOutlineStart = -1;
    private int myOutlineEnd = -1;

    private List<ZLTextHighlighting> myHighlightings = Collections.emptyList();
    private final List<ZLTextMark> myFoundMarks = new ArrayList<ZLTextMark>();

    private int myPressX;
    private int myPressY;
    private int myLastY;

    protected ZLTextView(ZLApplication application) {
        super(application);
    }

    /**
     * Position of the page: current page number (from 1) and the number of pages.
     */
    public static class PagePosition {
        public final int Current;
        public final int Total;

        PagePosition(int current, int total) {
            Current = current;
            Total = total;
        }
    }

    // ---- model and lines ----

    public synchronized void setModel(ZLTextModel model) {
        myModel = model;
        myTopLine = 0;
        myScrollPixels = 0;
        mySelectionStart = mySelectionEnd = -1;
        myOutlineStart = myOutlineEnd = -1;
        myFoundMarks.clear();
        final List<int[]> lines = new ArrayList<int[]>();
        if (model != null) {
            for (int p = 0; p < model.getParagraphsNumber(); ++p) {
                final int start = model.getParagraphStart(p);
                final int end = model.getParagraphEnd(p);
                for (int s = start; s < end; s += CHARS_PER_LINE) {
                    lines.add(new int[]{s, Math.min(end, s + CHARS_PER_LINE)});
                }
            }
        }
        myLineStarts = new int[lines.size()];
        myLineEnds = new int[lines.size()];
        for (int i = 0; i < lines.size(); ++i) {
            myLineStarts[i] = lines.get(i)[0];
            myLineEnds[i] = lines.get(i)[1];
        }
    }

    public final ZLTextModel getModel() {
        return myModel;
    }

    public final int getLinesNumber() {
        return myLineStarts.length;
    }

    public final int getLineStart(int line) {
        return myLineStarts[line];
    }

    public final int getLineEnd(int line) {
        return myLineEnds[line];
    }

    public final int getTopLine() {
        return myTopLine;
    }

    public final int getScrollPixels() {
        return myScrollPixels;
    }

    /**
     * Line holding the offset (the last line for offsets past the end).
     */
    public final int getLineIndex(int offset) {
        int lo = 0;
        int hi = myLineStarts.length - 1;
        if (hi < 0) {
            return 0;
        }
        while (lo < hi) {
            final int mid = (lo + hi + 1) / 2;
            if (myLineStarts[mid] <= offset) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    // ---- pages ----

    public final int getPagesNumber() {
        return Math.max(1, (myLineStarts.length + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    public final PagePosition pagePosition() {
        final int total = getPagesNumber();
        int current = myTopLine / LINES_PER_PAGE + 1;
        if (myTopLine + LINES_PER_PAGE >= myLineStarts.length) {
            current = total;
        }
        return new PagePosition(Math.min(current, total), total);
    }

    /**
     * Offset of the first character shown (0 with no text).
     */
    public final int getPageStartOffset() {
        return myLineStarts.length > 0 ? myLineStarts[myTopLine] : 0;
    }

    /**
     * Offset just after the last character of the page.
     */
    public final int getPageEndOffset() {
        if (myLineStarts.length == 0) {
            return 0;
        }
        final int last = Math.min(myLineStarts.length, myTopLine + LINES_PER_PAGE) - 1;
        return myLineEnds[last];
    }

    /**
     * Text of the page shown; paragraphs separated by '\n'.
     */
    public final String getPageText() {
        if (myModel == null) {
            return "";
        }
        return myModel.getText(getPageStartOffset(), getPageEndOffset());
    }

    public final boolean canTurnPage(boolean forward) {
        if (forward) {
            return myTopLine + LINES_PER_PAGE < myLineStarts.length;
        }
        return myTopLine > 0 || myScrollPixels > 0;
    }

    /**
     * Shows the next or previous page; false when there is none.
     */
    public final boolean turnPage(boolean forward) {
        synchronized (this) {
            if (!canTurnPage(forward)) {
                return false;
            }
            myScrollPixels = 0;
            if (forward) {
                myTopLine += LINES_PER_PAGE;
            } else {
                myTopLine = Math.max(0, myTopLine - LINES_PER_PAGE);
            }
        }
        onPositionChanged(forward ? PageIndex.next : PageIndex.previous);
        return true;
    }

    public final void gotoHome() {
        gotoLine(0);
    }

    /**
     * Page numbers count from 1.
     */
    public final void gotoPage(int page) {
        final int pages = getPagesNumber();
        page = Math.max(1, Math.min(page, pages));
        gotoLine((page - 1) * LINES_PER_PAGE);
    }

    /**
     * Puts the line holding the offset at the top.
     */
    public final void gotoPosition(int offset) {
        gotoLine(getLineIndex(offset));
    }

    /**
     * Shows the page (counted from the book's start) that holds the mark.
     */
    public final void gotoMark(ZLTextMark mark) {
        if (mark == null || myModel == null || mark.ParagraphIndex >= myModel.getParagraphsNumber()) {
            return;
        }
        final int offset = myModel.getParagraphStart(mark.ParagraphIndex) + mark.Offset;
        gotoLine(getLineIndex(offset) / LINES_PER_PAGE * LINES_PER_PAGE);
        myOutlineStart = offset;
        myOutlineEnd = offset + mark.Length;
    }

    private void gotoLine(int line) {
        final int oldTop;
        synchronized (this) {
            oldTop = myTopLine;
            myTopLine = Math.max(0, Math.min(line, Math.max(0, myLineStarts.length - 1)));
            myScrollPixels = 0;
        }
        onPositionChanged(myTopLine > oldTop ? PageIndex.next
                : (myTopLine < oldTop ? PageIndex.previous : PageIndex.current));
    }

    /**
     * Moves the text up (dy > 0) or down by pixels, line by line; used in scrolling mode. The
     * last line stops at the bottom of the page. Returns false when nothing moved.
     */
    public final boolean scrollPixels(int dy) {
        final int oldTop;
        final int oldScroll;
        synchronized (this) {
            oldTop = myTopLine;
            oldScroll = myScrollPixels;
            final int lineHeight = getLineHeight();
            final int maxTop = Math.max(0, myLineStarts.length - LINES_PER_PAGE);
            myScrollPixels += dy;
            while (myScrollPixels >= lineHeight) {
                if (myTopLine < maxTop) {
                    ++myTopLine;
                    myScrollPixels -= lineHeight;
                } else {
                    myScrollPixels = 0;
                }
            }
            while (myScrollPixels < 0) {
                if (myTopLine > 0) {
                    --myTopLine;
                    myScrollPixels += lineHeight;
                } else {
                    myScrollPixels = 0;
                }
            }
            if (myTopLine >= maxTop) {
                myScrollPixels = 0;
            }
        }
        if (myTopLine != oldTop) {
            onPositionChanged(myTopLine > oldTop ? PageIndex.next : PageIndex.previous);
            return true;
        }
        if (myScrollPixels != oldScroll) {
            repaint();
            return true;
        }
        return false;
    }

    protected void onPositionChanged(PageIndex pageIndex) {
        Application.onViewPositionChanged(pageIndex);
    }

    protected final void repaint() {
        if (Application.getViewWidget() != null) {
            Application.getViewWidget().repaint();
        }
    }

    // ---- geometry (set by the widget) ----

    public final int getLeftMargin() {
        return getViewWidth() / 20;
    }

    public final int getTopMargin() {
        return getViewHeight() / 30;
    }

    public final int getCellWidth() {
        final int w = getViewWidth() - 2 * getLeftMargin();
        return w > 0 ? Math.max(1, w / CHARS_PER_LINE) : 0;
    }

    public final int getLineHeight() {
        final int h = getViewHeight() - 2 * getTopMargin();
        return h > 0 ? Math.max(1, h / LINES_PER_PAGE) : DEFAULT_LINE_HEIGHT;
    }

    /**
     * Offset of the character drawn at (x, y), or -1 for empty space.
     */
    public final int getOffsetAt(int x, int y) {
        final int cell = getCellWidth();
        if (cell <= 0 || myLineStarts.length == 0) {
            return -1;
        }
        final int row = (y - getTopMargin() + myScrollPixels) / getLineHeight();
        if (y < getTopMargin() || row < 0 || row > LINES_PER_PAGE) {
            return -1;
        }
        final int line = myTopLine + row;
        if (line >= myLineStarts.length) {
            return -1;
        }
        final int column = (x - getLeftMargin()) / cell;
        if (x < getLeftMargin() || column < 0) {
            return -1;
        }
        final int offset = myLineStarts[line] + column;
        return offset < myLineEnds[line] ? offset : -1;
    }

    /**
     * Like getOffsetAt, but a point beside a line gives that line's nearest character.
     */
    public final int getNearestOffset(int x, int y) {
        final int cell = getCellWidth();
        if (cell <= 0 || myLineStarts.length == 0) {
            return -1;
        }
        int row = (y - getTopMargin() + myScrollPixels) / getLineHeight();
        row = Math.max(0, Math.min(row, LINES_PER_PAGE - 1));
        final int line = Math.min(myTopLine + row, myLineStarts.length - 1);
        final int column = Math.max(0, (x - getLeftMargin()) / cell);
        return Math.min(myLineStarts[line] + column, myLineEnds[line] - 1);
    }

    private int getLineTopY(int line) {
        return getTopMargin() + (line - myTopLine) * getLineHeight() - myScrollPixels;
    }

    // ---- selection ----

    public final boolean hasSelection() {
        return mySelectionStart >= 0 && mySelectionEnd > mySelectionStart;
    }

    public final int getSelectionStart() {
        return mySelectionStart;
    }

    public final int getSelectionEnd() {
        return mySelectionEnd;
    }

    public final String getSelectedText() {
        if (!hasSelection() || myModel == null) {
            return "";
        }
        return myModel.getText(mySelectionStart, mySelectionEnd);
    }

    /**
     * Selects the sentence holding the offset.
     */
    public final void selectSentenceAt(int offset) {
        if (myModel == null || offset < 0 || offset >= myModel.getTextLength()) {
            return;
        }
        final String text = myModel.getText();
        final int paragraph = myModel.getParagraphIndex(offset);
        final int pStart = myModel.getParagraphStart(paragraph);
        final int pEnd = myModel.getParagraphEnd(paragraph);
        int start = offset;
        while (start > pStart && SENTENCE_ENDS.indexOf(text.charAt(start - 1)) < 0) {
            --start;
        }
        while (start < offset && Character.isWhitespace(text.charAt(start))) {
            ++start;
        }
        int end = offset;
        while (end < pEnd && SENTENCE_ENDS.indexOf(text.charAt(end)) < 0) {
            ++end;
        }
        end = Math.min(pEnd, end + 1);
        setSelection(start, end);
        mySelectionAnchorStart = start;
        mySelectionAnchorEnd = end;
    }

    public final void setSelection(int start, int end) {
        if (myModel == null) {
            return;
        }
        start = Math.max(0, Math.min(start, myModel.getTextLength()));
        end = Math.max(start, Math.min(end, myModel.getTextLength()));
        mySelectionStart = start;
        mySelectionEnd = end;
        mySelectionAnchorStart = start;
        mySelectionAnchorEnd = end;
        repaint();
    }

    /**
     * Grows the selection made by a long press so that it also covers the offset.
     */
    public final void extendSelectionTo(int offset) {
        if (!hasSelection() || offset < 0) {
            return;
        }
        mySelectionStart = Math.min(mySelectionAnchorStart, offset);
        mySelectionEnd = Math.max(mySelectionAnchorEnd, offset + 1);
        repaint();
    }

    public final void clearSelection() {
        if (mySelectionStart >= 0) {
            mySelectionStart = mySelectionEnd = -1;
            repaint();
        }
    }

    /**
     * Top of the selection's first line in widget pixels (0 when it starts above the page).
     */
    public final int getSelectionStartY() {
        if (!hasSelection()) {
            return 0;
        }
        return Math.max(0, getLineTopY(getLineIndex(mySelectionStart)));
    }

    /**
     * Bottom of the selection's last line in widget pixels (the view height when it ends below).
     */
    public final int getSelectionEndY() {
        if (!hasSelection()) {
            return 0;
        }
        final int y = getLineTopY(getLineIndex(mySelectionEnd - 1)) + getLineHeight();
        return getViewHeight() > 0 ? Math.min(getViewHeight(), y) : y;
    }

    // ---- outline, highlightings, search ----

    public final boolean isOutlined(int offset) {
        return myOutlineStart <= offset && offset < myOutlineEnd;
    }

    public final void hideOutline() {
        myOutlineStart = myOutlineEnd = -1;
        repaint();
    }

    public final void setHighlightings(List<ZLTextHighlighting> highlightings) {
        myHighlightings = highlightings != null
                ? new ArrayList<ZLTextHighlighting>(highlightings)
                : Collections.<ZLTextHighlighting>emptyList();
        repaint();
    }

    public final List<ZLTextHighlighting> getHighlightings() {
        return Collections.unmodifiableList(myHighlightings);
    }

    /**
     * The last made highlighting holding the offset, or null.
     */
    public final ZLTextHighlighting getHighlightingAt(int offset) {
        for (int i = myHighlightings.size() - 1; i >= 0; --i) {
            if (myHighlightings.get(i).contains(offset)) {
                return myHighlightings.get(i);
            }
        }
        return null;
    }

    /**
     * Address written in the text around the offset (http://, https:// or cg://), or null.
     */
    public final String getHyperlinkAt(int offset) {
        if (myModel == null || offset < 0 || offset >= myModel.getTextLength()) {
            return null;
        }
        final int paragraph = myModel.getParagraphIndex(offset);
        final int start = myModel.getParagraphStart(paragraph);
        final Matcher matcher = URL_PATTERN.matcher(myModel.getParagraphText(paragraph));
        while (matcher.find()) {
            if (start + matcher.start() <= offset && offset < start + matcher.end()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Every place the pattern occurs; each mark's Text shows it with some words around.
     */
    public final ArrayList<ZLTextMark> searchText(String pattern, boolean ignoreCase) {
        final ArrayList<ZLTextMark> result = new ArrayList<ZLTextMark>();
        myFoundMarks.clear();
        if (myModel == null || pattern == null || pattern.length() == 0) {
            return result;
        }
        for (int p = 0; p < myModel.getParagraphsNumber(); ++p) {
            final String text = myModel.getParagraphText(p);
            for (int i = 0; i + pattern.length() <= text.length(); ++i) {
                if (text.regionMatches(ignoreCase, i, pattern, 0, pattern.length())) {
                    final int from = Math.max(0, i - 10);
                    final int to = Math.min(text.length(), i + pattern.length() + 20);
                    final String context = (from > 0 ? "…" : "") + text.substring(from, to)
                            + (to < text.length() ? "…" : "");
                    result.add(new ZLTextMark(p, i, pattern.length(), context));
                    i += pattern.length() - 1;
                }
            }
        }
        myFoundMarks.addAll(result);
        repaint();
        return result;
    }

    public final boolean isFound(int offset) {
        if (myModel == null) {
            return false;
        }
        for (ZLTextMark mark : myFoundMarks) {
            final int start = myModel.getParagraphStart(mark.ParagraphIndex) + mark.Offset;
            if (start <= offset && offset < start + mark.Length) {
                return true;
            }
        }
        return false;
    }

    public final void clearFindResults() {
        myFoundMarks.clear();
        repaint();
    }

    // ---- colours (subclasses take them from their options) ----

    public ZLColor getBackgroundColor() {
        return new ZLColor(0xF7F1E3);
    }

    public ZLColor getTextColor() {
        return new ZLColor(0x333333);
    }

    public ZLColor getSelectionBackgroundColor() {
        return new ZLColor(0x5296F7);
    }

    /**
     * Background of a highlighting, or null for none.
     */
    public ZLColor getHighlightingBackgroundColor(ZLTextHighlighting highlighting) {
        return highlighting.Underline ? null : new ZLColor(0xFFE58F);
    }

    /**
     * Underline of a highlighting, or null for none.
     */
    public ZLColor getHighlightingUnderlineColor(ZLTextHighlighting highlighting) {
        return highlighting.Underline ? new ZLColor(0xE53935) : null;
    }

    // ---- fingers and keys ----

    /**
     * In scrolling mode a drag moves the text line by line and there is no selection.
     */
    protected boolean isScrollingMode() {
        return false;
    }

    @Override
    public boolean isLongPressEnabled() {
        return myModel != null && !isScrollingMode();
    }

    @Override
    public void onFingerPress(int x, int y) {
        myPressX = x;
        myPressY = y;
        myLastY = y;
    }

    @Override
    public void onFingerMove(int x, int y) {
        if (isScrollingMode()) {
            scrollPixels(myLastY - y);
        }
        myLastY = y;
    }

    /**
     * End of a drag: in page mode a horizontal swipe of an eighth of the width turns the page.
     */
    @Override
    public void onFingerRelease(int x, int y) {
        if (isScrollingMode()) {
            return;
        }
        final int dx = x - myPressX;
        final int dy = y - myPressY;
        if (Math.abs(dx) > Math.max(getViewWidth() / 8, 1) && Math.abs(dx) > Math.abs(dy)) {
            turnPage(dx < 0);
        }
    }

    /**
     * A tap on the left third shows the previous page, on the right third the next one.
     */
    @Override
    public void onFingerSingleTap(int x, int y) {
        final int width = getViewWidth();
        if (x < width / 3) {
            turnPage(false);
        } else if (x > width * 2 / 3) {
            turnPage(true);
        }
    }

    @Override
    public boolean onFingerLongPress(int x, int y) {
        final int offset = getOffsetAt(x, y);
        if (offset < 0) {
            return false;
        }
        selectSentenceAt(offset);
        return hasSelection();
    }

    @Override
    public void onFingerMoveAfterLongPress(int x, int y) {
        extendSelectionTo(getNearestOffset(x, y));
    }

    @Override
    public void onFingerReleaseAfterLongPress(int x, int y) {
        if (hasSelection()) {
            Application.runAction("selectionShowPanel");
        }
    }

    @Override
    public boolean onKey(int keyCode, boolean down) {
        if (myModel == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (down) {
                    turnPage(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_PAGE_UP:
                if (down) {
                    turnPage(false);
                }
                return true;
            default:
                return false;
        }
    }
}
