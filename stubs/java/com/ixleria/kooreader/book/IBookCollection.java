// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.book;

import java.util.List;

/**
 * Books, their bookmarks and their last reading positions.
 */
public interface IBookCollection {
    Book getBookById(long id);

    Book getBookByFile(String path);

    void saveBook(Book book);

    List<Bookmark> bookmarks(long bookId);

    Bookmark saveBookmark(Bookmark bookmark);

    void deleteBookmark(Bookmark bookmark);

    /**
     * -1 when the book was never read.
     */
    int getStoredPosition(long bookId);

    void storePosition(long bookId, int position);

    /**
     * Told after bookmarks of a book were saved or deleted (through any collection object).
     */
    interface Listener {
        void onBookmarksChanged(long bookId);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
