// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.book;

import com.ixleria.klibrary.core.filesystem.ZLFile;

public abstract class BookUtil {
    public static ZLFile fileByBook(Book book) {
        return ZLFile.createFileByPath(book.getPath());
    }
}
