// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.text.view;

/**
 * A marked range of text [Start, End): drawn with a background, an underline or both. Owner is
 * the object it was made from (e.g. a bookmark).
 */
public final class ZLTextHighlighting {
    public final int Start;
    public final int End;
    public final int Style;
    public final boolean Underline;
    public final Object Owner;

    public ZLTextHighlighting(int start, int end, int style, boolean underline, Object owner) {
        Start = start;
        End = end;
        Style = style;
        Underline = underline;
        Owner = owner;
    }

    public boolean contains(int offset) {
        return Start <= offset && offset < End;
    }
}
