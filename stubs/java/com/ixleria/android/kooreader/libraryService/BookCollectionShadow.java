// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.kooreader.libraryService;

import android.content.Context;

import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.book.IBookCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Client of the library service. There is no service here: every instance reads and writes one
 * process-wide store of books, bookmarks and reading positions, so binding is immediate.
 */
public class BookCollectionShadow implements IBookCollection {
    private static final LinkedHashMap<Long, Book> ourBooks = new LinkedHashMap<Long, Book>();
    private static final List<Bookmark> ourBookmarks = new ArrayList<Bookmark>();
    private static final HashMap<Long, Integer> ourPositions = new HashMap<Long, Integer>();
    private static long ourNextBookmarkId = 1;
    private static long ourNextLocalBookId = -1;
    private static final List<Listener> ourListeners = new ArrayList<Listener>();

    private volatile boolean myBound;

    public BookCollectionShadow() {
    }

    /**
     * Runs onBindAction at once (there is nothing to wait for) and returns true.
     */
    public synchronized boolean bindToService(Context context, Runnable onBindAction) {
        myBound = true;
        if (onBindAction != null) {
            onBindAction.run();
        }
        return true;
    }

    public synchronized void unbind() {
        myBound = false;
    }

    public boolean isBound() {
        return myBound;
    }

    @Override
    public Book getBookById(long id) {
        synchronized (ourBooks) {
            return ourBooks.get(id);
        }
    }

    /**
     * The known book with this file, or a new one (title = file name) when the file exists.
     */
    @Override
    public Book getBookByFile(String path) {
        if (path == null) {
            return null;
        }
        synchronized (ourBooks) {
            for (Book book : ourBooks.values()) {
                if (path.equals(book.getPath())) {
                    return book;
                }
            }
            final File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            String title = file.getName();
            if (title.lastIndexOf('.') > 0) {
                title = title.substring(0, title.lastIndexOf('.'));
            }
            final Book book = new Book(ourNextLocalBookId--, path, title, "utf-8", "zh");
            ourBooks.put(book.getId(), book);
            return book;
        }
    }

    @Override
    public void saveBook(Book book) {
        if (book == null) {
            return;
        }
        synchronized (ourBooks) {
            ourBooks.put(book.getId(), book);
        }
    }

    public List<Book> books() {
        synchronized (ourBooks) {
            return new ArrayList<Book>(ourBooks.values());
        }
    }

    @Override
    public List<Bookmark> bookmarks(long bookId) {
        final List<Bookmark> result = new ArrayList<Bookmark>();
        synchronized (ourBookmarks) {
            for (Bookmark bookmark : ourBookmarks) {
                if (bookmark.getBookId() == bookId) {
                    result.add(bookmark);
                }
            }
        }
        return result;
    }

    /**
     * Gives a new bookmark its id; a bookmark with a known id replaces the stored one.
     */
    @Override
    public Bookmark saveBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return null;
        }
        synchronized (ourBookmarks) {
            if (bookmark.getId() >= 0) {
                for (int i = 0; i < ourBookmarks.size(); ++i) {
                    if (ourBookmarks.get(i).getId() == bookmark.getId()) {
                        ourBookmarks.set(i, bookmark);
                        fireBookmarksChanged(bookmark.getBookId());
                        return bookmark;
                    }
                }
            } else {
                bookmark.setId(ourNextBookmarkId++);
            }
            ourBookmarks.add(bookmark);
        }
        fireBookmarksChanged(bookmark.getBookId());
        return bookmark;
    }

    /**
     * Removes the bookmark with the same id, or for one never saved, those equal to it.
     */
    @Override
    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        synchronized (ourBookmarks) {
            for (Iterator<Bookmark> it = ourBookmarks.iterator(); it.hasNext(); ) {
                final Bookmark b = it.next();
                if (bookmark.getId() >= 0 ? b.getId() == bookmark.getId() : b.equals(bookmark)) {
                    it.remove();
                }
            }
        }
        fireBookmarksChanged(bookmark.getBookId());
    }

    @Override
    public void addListener(Listener listener) {
        synchronized (ourListeners) {
            if (listener != null && !ourListeners.contains(listener)) {
                ourListeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(Listener listener) {
        synchronized (ourListeners) {
            ourListeners.remove(listener);
        }
    }

    private static void fireBookmarksChanged(long bookId) {
        final List<Listener> listeners;
        synchronized (ourListeners) {
            listeners = new ArrayList<Listener>(ourListeners);
        }
        for (Listener listener : listeners) {
            listener.onBookmarksChanged(bookId);
        }
    }

    @Override
    public int getStoredPosition(long bookId) {
        synchronized (ourPositions) {
            final Integer position = ourPositions.get(bookId);
            return position != null ? position : -1;
        }
    }

    @Override
    public void storePosition(long bookId, int position) {
        synchronized (ourPositions) {
            ourPositions.put(bookId, position);
        }
    }
}
