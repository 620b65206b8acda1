// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.bookmodel;

import com.ixleria.klibrary.core.filesystem.ZLFile;
import com.ixleria.klibrary.text.model.ZLTextModel;
import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.BookUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A loaded book: its text and its table of contents. Headings are paragraphs of at most 40
 * characters that start like "第一章", "第3单元", "第二节", "第五课" or "Chapter 2"; 章, 单元, 篇,
 * 部分, 卷, 回 and Chapter are chapters (level 1), 节, 课 and 讲 sections (level 2).
 */
public final class BookModel {
    private static final String NUMBER = "[0-9０-９一二三四五六七八九十百千零〇两]+";
    private static final Pattern CHAPTER = Pattern.compile(
            "^\\s*(第" + NUMBER + "(章|单元|篇|部分|卷|回)|(Chapter|CHAPTER)\\s+\\w+).*");
    private static final Pattern SECTION = Pattern.compile("^\\s*第" + NUMBER + "(节|课|讲).*");

    public final Book Book;
    public final ZLTextModel TextModel;
    public final List<TOCEntry> TOC;

    public static final class TOCEntry {
        public final String Text;
        public final int Level;
        public final int ParagraphIndex;
        /**
         * Character offset of the heading in the book's text.
         */
        public final int Offset;

        TOCEntry(String text, int level, int paragraphIndex, int offset) {
            Text = text;
            Level = level;
            ParagraphIndex = paragraphIndex;
            Offset = offset;
        }
    }

    public BookModel(Book book, ZLTextModel textModel) {
        Book = book;
        TextModel = textModel;
        final List<TOCEntry> toc = new ArrayList<TOCEntry>();
        for (int p = 0; p < textModel.getParagraphsNumber(); ++p) {
            final String text = textModel.getParagraphText(p).trim();
            if (text.length() > 40) {
                continue;
            }
            if (CHAPTER.matcher(text).matches()) {
                toc.add(new TOCEntry(text, 1, p, textModel.getParagraphStart(p)));
            } else if (SECTION.matcher(text).matches()) {
                toc.add(new TOCEntry(text, 2, p, textModel.getParagraphStart(p)));
            }
        }
        TOC = Collections.unmodifiableList(toc);
    }

    /**
     * Reads the book's file in its encoding.
     */
    public static BookModel createModel(Book book) throws IOException {
        final ZLFile file = BookUtil.fileByBook(book);
        if (file == null || !file.exists()) {
            throw new IOException("book file not found: " + book.getPath());
        }
        Charset charset;
        try {
            charset = Charset.forName(book.getEncoding());
        } catch (IllegalArgumentException e) {
            charset = Charset.forName("UTF-8");
        }
        return new BookModel(book, new ZLTextModel(new String(file.readAll(), charset)));
    }

    /**
     * The entries that count as chapters: the level-1 headings, or every heading when the book
     * has no level-1 heading.
     */
    public List<TOCEntry> chapters() {
        final List<TOCEntry> chapters = new ArrayList<TOCEntry>();
        for (TOCEntry entry : TOC) {
            if (entry.Level == 1) {
                chapters.add(entry);
            }
        }
        return chapters.isEmpty() ? TOC : chapters;
    }

    /**
     * The last TOC entry that starts at or before the offset, or null.
     */
    public TOCEntry tocEntryAt(int offset) {
        TOCEntry result = null;
        for (TOCEntry entry : TOC) {
            if (entry.Offset <= offset) {
                result = entry;
            } else {
                break;
            }
        }
        return result;
    }
}
