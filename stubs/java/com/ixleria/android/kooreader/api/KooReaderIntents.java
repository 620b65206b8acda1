// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.kooreader.api;

import android.content.Intent;

import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.book.IBookCollection;

/**
 * Puts books and bookmarks into intents and reads them back.
 */
public abstract class KooReaderIntents {
    public static final String DEFAULT_PACKAGE = "com.cyviro.honeybee";

    public interface Key {
        String BOOK_ID = "kooreader.book.id";
        String BOOK_PATH = "kooreader.book.path";
        String BOOK_TITLE = "kooreader.book.title";
        String BOOK_ENCODING = "kooreader.book.encoding";
        String BOOK_LANGUAGE = "kooreader.book.language";
        String BOOKMARK = "kooreader.bookmark";
    }

    public static void putBookExtra(Intent intent, Book book) {
        if (book == null) {
            intent.removeExtra(Key.BOOK_PATH);
            return;
        }
        intent.putExtra(Key.BOOK_ID, book.getId());
        intent.putExtra(Key.BOOK_PATH, book.getPath());
        intent.putExtra(Key.BOOK_TITLE, book.getTitle());
        intent.putExtra(Key.BOOK_ENCODING, book.getEncoding());
        intent.putExtra(Key.BOOK_LANGUAGE, book.getLanguage());
    }

    /**
     * The book in the extras. When the collection holds a book with that id and file, that
     * object is returned (with the title from the intent); otherwise the new book is added to it.
     */
    public static Book getBookExtra(Intent intent, IBookCollection collection) {
        if (intent == null || !intent.hasExtra(Key.BOOK_PATH)) {
            return null;
        }
        final Book book = new Book(
                intent.getLongExtra(Key.BOOK_ID, -1),
                intent.getStringExtra(Key.BOOK_PATH),
                intent.getStringExtra(Key.BOOK_TITLE),
                intent.getStringExtra(Key.BOOK_ENCODING),
                intent.getStringExtra(Key.BOOK_LANGUAGE));
        if (collection != null) {
            final Book known = collection.getBookById(book.getId());
            if (known != null && known.equals(book)) {
                if (book.getTitle() != null) {
                    known.setTitle(book.getTitle());
                }
                return known;
            }
            collection.saveBook(book);
        }
        return book;
    }

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        if (bookmark == null) {
            intent.removeExtra(Key.BOOKMARK);
        } else {
            intent.putExtra(Key.BOOKMARK, bookmark);
        }
    }

    public static Bookmark getBookmarkExtra(Intent intent) {
        if (intent == null) {
            return null;
        }
        final Object bookmark = intent.getSerializableExtra(Key.BOOKMARK);
        return bookmark instanceof Bookmark ? (Bookmark) bookmark : null;
    }
}
