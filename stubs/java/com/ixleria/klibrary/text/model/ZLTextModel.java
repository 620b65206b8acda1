// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.text.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain text split into paragraphs (one per non-blank line). Positions are character offsets
 * into getText(), where paragraphs are joined by '\n'.
 */
public class ZLTextModel {
    private final String myText;
    private final int[] myStarts;

    public ZLTextModel(String rawText) {
        String text = rawText != null ? rawText : "";
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        final String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        final List<String> paragraphs = new ArrayList<String>();
        for (String line : lines) {
            final String p = trimEnd(line);
            if (p.trim().length() > 0) {
                paragraphs.add(p);
            }
        }
        myStarts = new int[paragraphs.size()];
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paragraphs.size(); ++i) {
            if (i > 0) {
                builder.append('\n');
            }
            myStarts[i] = builder.length();
            builder.append(paragraphs.get(i));
        }
        myText = builder.toString();
    }

    private static String trimEnd(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            --end;
        }
        return s.substring(0, end);
    }

    public final int getParagraphsNumber() {
        return myStarts.length;
    }

    public final String getText() {
        return myText;
    }

    public final int getTextLength() {
        return myText.length();
    }

    public final String getText(int start, int end) {
        start = Math.max(0, Math.min(start, myText.length()));
        end = Math.max(start, Math.min(end, myText.length()));
        return myText.substring(start, end);
    }

    public final int getParagraphStart(int index) {
        return myStarts[index];
    }

    /**
     * Offset just after the paragraph's last character.
     */
    public final int getParagraphEnd(int index) {
        return index + 1 < myStarts.length ? myStarts[index + 1] - 1 : myText.length();
    }

    public final String getParagraphText(int index) {
        return myText.substring(getParagraphStart(index), getParagraphEnd(index));
    }

    /**
     * Paragraph holding the offset (the '\n' after a paragraph belongs to it).
     */
    public final int getParagraphIndex(int offset) {
        if (myStarts.length == 0) {
            return 0;
        }
        final int i = Arrays.binarySearch(myStarts, offset);
        return i >= 0 ? i : Math.max(0, -i - 2);
    }
}
