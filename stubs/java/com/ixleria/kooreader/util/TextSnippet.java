// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.util;

/**
 * A piece of the book's text [Start, End) (character offsets) and the text itself.
 */
public final class TextSnippet {
    public final int Start;
    public final int End;
    private final String myText;

    public TextSnippet(int start, int end, String text) {
        Start = start;
        End = end;
        myText = text != null ? text : "";
    }

    public String getText() {
        return myText;
    }
}
