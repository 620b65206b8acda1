// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.text.model;

/**
 * A found piece of text: paragraph, offset in the paragraph, length, and Text, the found words
 * with some context for a result list.
 */
public class ZLTextMark implements Comparable<ZLTextMark> {
    public final int ParagraphIndex;
    public final int Offset;
    public final int Length;
    public final String Text;

    public ZLTextMark(int paragraphIndex, int offset, int length, String text) {
        ParagraphIndex = paragraphIndex;
        Offset = offset;
        Length = length;
        Text = text;
    }

    @Override
    public int compareTo(ZLTextMark mark) {
        if (ParagraphIndex != mark.ParagraphIndex) {
            return ParagraphIndex < mark.ParagraphIndex ? -1 : 1;
        }
        return Offset < mark.Offset ? -1 : (Offset == mark.Offset ? 0 : 1);
    }

    @Override
    public String toString() {
        return ParagraphIndex + " " + Offset + " " + Length + " " + Text;
    }
}
