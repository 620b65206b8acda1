// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.book;

/**
 * A book file with its id, title, text encoding and language.
 */
public class Book {
    private final long myId;
    private final String myPath;
    private volatile String myTitle;
    private final String myEncoding;
    private final String myLanguage;

    public Book(long id, String path, String title, String encoding, String language) {
        myId = id;
        myPath = path;
        myTitle = title;
        myEncoding = encoding;
        myLanguage = language;
    }

    public long getId() {
        return myId;
    }

    public String getPath() {
        return myPath;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getEncoding() {
        return myEncoding != null && myEncoding.length() > 0 ? myEncoding : "utf-8";
    }

    public String getLanguage() {
        return myLanguage;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Book)) {
            return false;
        }
        final Book other = (Book) o;
        return myId == other.myId && (myPath == null ? other.myPath == null : myPath.equals(other.myPath));
    }

    @Override
    public int hashCode() {
        return (int) (myId ^ (myId >>> 32));
    }

    @Override
    public String toString() {
        return "Book[" + myId + ", " + myTitle + ", " + myPath + "]";
    }
}
