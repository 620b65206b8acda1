// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.book;

import com.ixleria.kooreader.util.TextSnippet;

import java.io.Serializable;

/**
 * A place in a book. Invisible bookmarks mark a page (the ribbon); visible ones mark selected
 * text with a style: 1 an idea (note), 2 a highlight, 3 an underline. Positions are character
 * offsets into the book's text.
 */
public final class Bookmark implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int STYLE_NONE = 0;
    public static final int STYLE_IDEA = 1;
    public static final int STYLE_HIGHLIGHT = 2;
    public static final int STYLE_UNDERLINE = 3;

    private long myId = -1;
    private final long myBookId;
    private final String myBookTitle;
    private final int myStart;
    private final int myEnd;
    private final String myText;
    private final boolean myIsVisible;
    private final int myStyle;
    private final boolean myUnderline;
    private final String myIdea;
    private final long myCreationTime;

    public Bookmark(long bookId, String bookTitle, int start, int end, String text,
                    boolean visible, int style, boolean underline, String idea) {
        myBookId = bookId;
        myBookTitle = bookTitle;
        myStart = start;
        myEnd = Math.max(start, end);
        myText = text != null ? text : "";
        myIsVisible = visible;
        myStyle = style;
        myUnderline = underline;
        myIdea = idea;
        myCreationTime = System.currentTimeMillis();
    }

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public long getBookId() {
        return myBookId;
    }

    public String getBookTitle() {
        return myBookTitle;
    }

    public int getStart() {
        return myStart;
    }

    public int getEnd() {
        return myEnd;
    }

    public String getText() {
        return myText;
    }

    public TextSnippet getSnippet() {
        return new TextSnippet(myStart, myEnd, myText);
    }

    public boolean isVisible() {
        return myIsVisible;
    }

    public int getStyle() {
        return myStyle;
    }

    public boolean isUnderline() {
        return myUnderline;
    }

    public String getIdea() {
        return myIdea;
    }

    public long getCreationTime() {
        return myCreationTime;
    }

    /**
     * Same book, same start, same kind (visibility and style).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bookmark)) {
            return false;
        }
        final Bookmark other = (Bookmark) o;
        return myBookId == other.myBookId && myStart == other.myStart
                && myIsVisible == other.myIsVisible && myStyle == other.myStyle;
    }

    @Override
    public int hashCode() {
        return (int) (myBookId * 31 + myStart * 7 + myStyle + (myIsVisible ? 1 : 0));
    }

    @Override
    public String toString() {
        return "Bookmark[" + myId + ", book " + myBookId + ", " + myStart + "-" + myEnd
                + ", style " + myStyle + ", " + myText + "]";
    }
}
