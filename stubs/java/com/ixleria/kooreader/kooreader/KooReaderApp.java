// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.kooreader;

import android.app.Activity;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.application.ZLApplicationWindow;
import com.ixleria.klibrary.core.util.SystemInfo;
import com.ixleria.klibrary.core.view.ZLViewEnums;
import com.ixleria.klibrary.text.view.ZLTextHighlighting;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.klibrary.ui.android.view.ZLAndroidWidget;
import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.book.IBookCollection;
import com.ixleria.kooreader.bookmodel.BookModel;
import com.ixleria.kooreader.util.TextSnippet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader: opens a plain-text book (UTF-8 by default) into BookTextView, keeps bookmarks
 * and the reading position in the collection, and answers the screen's questions about the page.
 */
public final class KooReaderApp extends ZLApplication {
    public final IBookCollection Collection;
    public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
    public final ViewOptions ViewOptions = new ViewOptions();
    public final KooView BookTextView;
    public volatile BookModel Model;

    private final SystemInfo mySystemInfo;
    private volatile boolean myPastEnd;

    private final IBookCollection.Listener myBookmarksListener = new IBookCollection.Listener() {
        @Override
        public void onBookmarksChanged(long bookId) {
            final BookModel model = Model;
            if (model != null && model.Book.getId() == bookId) {
                refreshHighlightings();
            }
        }
    };

    public KooReaderApp(SystemInfo systemInfo, IBookCollection collection) {
        mySystemInfo = systemInfo;
        Collection = collection;
        Collection.addListener(myBookmarksListener);
        BookTextView = new KooView(this);
        setView(BookTextView);
        addTimerTask(new Runnable() {
            @Override
            public void run() {
                storePosition();
            }
        }, 30000);
    }

    public SystemInfo getSystemInfo() {
        return mySystemInfo;
    }

    public ZLTextView getTextView() {
        return BookTextView;
    }

    public Book getCurrentBook() {
        final BookModel model = Model;
        return model != null ? model.Book : null;
    }

    /**
     * Loads the book's text. The page shown is the bookmark's, else the stored position, else
     * the start. A null book, or the book already open without a bookmark, keeps the current
     * page. postAction runs afterwards in every case.
     */
    public synchronized void openBook(Book book, Bookmark bookmark, Runnable postAction) {
        try {
            if (book == null) {
                return;
            }
            final BookModel current = Model;
            if (current != null && current.Book.equals(book)) {
                if (bookmark != null) {
                    BookTextView.gotoPosition(bookmark.getStart());
                }
                return;
            }
            final BookModel model;
            try {
                model = BookModel.createModel(book);
            } catch (IOException e) {
                final ZLApplicationWindow window = getWindow();
                if (window != null) {
                    window.showErrorMessage("errorOpeningFile", book.getPath());
                }
                return;
            }
            storePosition();
            Collection.saveBook(book);
            Model = model;
            myPastEnd = false;
            BookTextView.setModel(model.TextModel);
            refreshHighlightings();
            if (bookmark != null) {
                BookTextView.gotoPosition(bookmark.getStart());
            } else {
                final int position = Collection.getStoredPosition(book.getId());
                if (position > 0) {
                    BookTextView.gotoPosition(position);
                } else {
                    BookTextView.gotoHome();
                }
            }
        } finally {
            if (postAction != null) {
                postAction.run();
            }
        }
    }

    /**
     * Takes the stored data (title, bookmarks) of the open book again.
     */
    public void onBookUpdated(Book book) {
        final BookModel model = Model;
        if (book == null || model == null || model.Book.getId() != book.getId()) {
            return;
        }
        if (book != model.Book && book.getTitle() != null) {
            model.Book.setTitle(book.getTitle());
        }
        refreshHighlightings();
    }

    private void refreshHighlightings() {
        final BookModel model = Model;
        final List<ZLTextHighlighting> list = new ArrayList<ZLTextHighlighting>();
        if (model != null) {
            for (Bookmark b : Collection.bookmarks(model.Book.getId())) {
                if (b.isVisible() && b.getStyle() != Bookmark.STYLE_NONE && b.getEnd() > b.getStart()) {
                    list.add(new ZLTextHighlighting(b.getStart(), b.getEnd(), b.getStyle(),
                            b.isUnderline() || b.getStyle() == Bookmark.STYLE_UNDERLINE, b));
                }
            }
        }
        BookTextView.setHighlightings(list);
    }

    @Override
    protected void onPositionChanged(ZLViewEnums.PageIndex pageIndex) {
        myPastEnd = false;
    }

    @Override
    public void onWindowClosing() {
        storePosition();
    }

    private void storePosition() {
        final BookModel model = Model;
        if (model != null) {
            Collection.storePosition(model.Book.getId(), BookTextView.getPageStartOffset());
        }
    }

    // ---- page content ----

    /**
     * Text of the page shown; "" with no book, or after gotToNextPage went past the last page.
     */
    public String getCurPageContent() {
        if (Model == null || myPastEnd) {
            return "";
        }
        return BookTextView.getPageText();
    }

    /**
     * Next page; on the last page nothing more is shown (getCurPageContent gives "").
     */
    public void gotToNextPage(Activity activity) {
        if (Model == null) {
            return;
        }
        if (!BookTextView.turnPage(true)) {
            myPastEnd = true;
        }
    }

    /**
     * One step of automatic reading: moves the text up by a sixth of a line.
     */
    public void autoScrollTop(ZLAndroidWidget widget, Activity activity) {
        if (Model == null) {
            return;
        }
        BookTextView.scrollPixels(Math.max(1, BookTextView.getLineHeight() / 6));
    }

    /**
     * Index (from 0) of the chapter the page is in; 0 before the first chapter heading, in a
     * book without headings, or with no book.
     */
    public int getCurChapIndex() {
        final BookModel model = Model;
        if (model == null) {
            return 0;
        }
        final int offset = BookTextView.getPageStartOffset();
        int index = 0;
        for (BookModel.TOCEntry entry : model.chapters()) {
            if (entry.Offset <= offset) {
                ++index;
            }
        }
        return Math.max(0, index - 1);
    }

    // ---- bookmarks ----

    /**
     * A bookmark at the top of the page with at most maxLength characters of its text; null
     * with no book.
     */
    public Bookmark createBookmark(int maxLength, boolean visible) {
        final BookModel model = Model;
        if (model == null) {
            return null;
        }
        final int start = BookTextView.getPageStartOffset();
        final int end = Math.min(BookTextView.getPageEndOffset(), start + Math.max(0, maxLength));
        final String text = model.TextModel.getText(start, end).replace('\n', ' ');
        return new Bookmark(model.Book.getId(), model.Book.getTitle(), start, end, text,
                visible, Bookmark.STYLE_NONE, false, null);
    }

    /**
     * Page bookmarks of the open book, from the given index on.
     */
    public List<Bookmark> invisibleBookmarks(int from) {
        final List<Bookmark> result = new ArrayList<Bookmark>();
        final BookModel model = Model;
        if (model == null) {
            return result;
        }
        for (Bookmark b : Collection.bookmarks(model.Book.getId())) {
            if (!b.isVisible()) {
                result.add(b);
            }
        }
        return from > 0 ? result.subList(Math.min(from, result.size()), result.size()) : result;
    }

    /**
     * Bookmarks the page shown (once).
     */
    public void addInvisibleBookmark() {
        final Bookmark bookmark = createBookmark(30, false);
        if (bookmark != null && !invisibleBookmarks(0).contains(bookmark)) {
            Collection.saveBookmark(bookmark);
        }
    }

    public void delInvisibleBookmark() {
        final Bookmark bookmark = createBookmark(30, false);
        if (bookmark == null) {
            return;
        }
        for (Bookmark b : invisibleBookmarks(0)) {
            if (b.equals(bookmark)) {
                Collection.deleteBookmark(b);
            }
        }
    }

    /**
     * A plain bookmark of the selected text (empty, at the page top, with no selection); saved.
     */
    public Bookmark addSelectionBookmark() {
        final BookModel model = Model;
        if (model == null) {
            return new Bookmark(-1, "", 0, 0, "", true, Bookmark.STYLE_NONE, false, null);
        }
        return Collection.saveBookmark(selectionBookmark(model, Bookmark.STYLE_NONE, false, null, null));
    }

    public Bookmark addSelectionBookmark(int style) {
        return addSelectionBookmark(style, false);
    }

    /**
     * Marks the selected text with the style (2 highlight, 3 underline; underline = true draws a
     * line under it) and clears the selection. null with no selection.
     */
    public Bookmark addSelectionBookmark(int style, boolean underline) {
        final BookModel model = Model;
        if (model == null || !BookTextView.hasSelection()) {
            return null;
        }
        final Bookmark bookmark = Collection.saveBookmark(selectionBookmark(model, style, underline, null, null));
        BookTextView.clearSelection();
        return bookmark;
    }

    /**
     * A note: the idea on the snippet's text (or the selection's when the snippet is null).
     */
    public Bookmark addSelectionBookmark(int style, String idea, TextSnippet snippet) {
        final BookModel model = Model;
        if (model == null) {
            return null;
        }
        final Bookmark bookmark = Collection.saveBookmark(selectionBookmark(model, style, false, idea, snippet));
        BookTextView.clearSelection();
        return bookmark;
    }

    private Bookmark selectionBookmark(BookModel model, int style, boolean underline, String idea, TextSnippet snippet) {
        final int start;
        final int end;
        if (snippet != null) {
            start = snippet.Start;
            end = snippet.End;
        } else if (BookTextView.hasSelection()) {
            start = BookTextView.getSelectionStart();
            end = BookTextView.getSelectionEnd();
        } else {
            start = end = BookTextView.getPageStartOffset();
        }
        return new Bookmark(model.Book.getId(), model.Book.getTitle(), start, end,
                model.TextModel.getText(start, end), true, style, underline, idea);
    }

    /**
     * Notes, highlights and underlines of the open book.
     */
    public List<Bookmark> visibleBookmarks() {
        final List<Bookmark> result = new ArrayList<Bookmark>();
        final BookModel model = Model;
        if (model != null) {
            for (Bookmark b : Collection.bookmarks(model.Book.getId())) {
                if (b.isVisible() && b.getStyle() != Bookmark.STYLE_NONE) {
                    result.add(b);
                }
            }
        }
        return result;
    }

    public void gotoBookmark(Bookmark bookmark) {
        if (bookmark != null && Model != null) {
            BookTextView.gotoPosition(bookmark.getStart());
        }
    }
}
