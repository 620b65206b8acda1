/*
 * Converts the paragraph text of a .docx file into a simple HTML page, normally written next to
 * it. The constructor runs the whole pipeline at once: it derives the output path, reads
 * word/document.xml inside the ZIP for paragraphs, wraps them in escaped HTML and writes the file.
 * Afterwards htmlPath holds the path the page was written to. A read failure produces a one-line
 * page naming the file instead of throwing, and a failed write retries under Constant.commonPath.
 * Only text runs, tabs and line breaks survive; formatting and images are dropped.
 */
package com.cyviro.honeybee.util.readword;

import android.util.Xml;

import com.cyviro.honeybee.util.Constant;
import com.orhanobut.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把 Word（.docx）文档的段落文字转成 HTML 文件，供 WebView 显示
 */
public class WordUtil {

    private static final String DOCUMENT_ENTRY = "word/document.xml";

    /**
     * 生成的 HTML 文件路径（与 .docx 同目录、同名，扩展名 .html）
     */
    public String htmlPath;

    public WordUtil(String docxPath) {
        // htmlPath is set before parsing, so it is defined even when reading fails.
        htmlPath = toHtmlPath(docxPath);
        List<String> paragraphs;
        // A null path gives an empty title rather than an exception.
        String title = new File(docxPath == null ? "" : docxPath).getName();
        try {
            paragraphs = readParagraphs(docxPath);
        } catch (Exception e) {
            Logger.e("读取 Word 文档失败：" + e.toString());
            paragraphs = new ArrayList<>();
            paragraphs.add("无法读取文档：" + title);
        }
        String html = buildHtml(title, paragraphs);
        // If the fallback write also fails, htmlPath still holds the first derived path.
        if (!writeFile(htmlPath, html)) {
            // 文档所在目录不可写时写到应用目录
            String fallback = Constant.commonPath + "/" + new File(htmlPath).getName();
            if (writeFile(fallback, html)) {
                htmlPath = fallback;
            }
        }
    }

    private static String toHtmlPath(String docxPath) {
        if (docxPath == null || docxPath.length() == 0) {
            return Constant.commonPath + "/document.html";
        }
        int dot = docxPath.lastIndexOf('.');
        int slash = docxPath.lastIndexOf('/');
        // Only a dot after the last slash counts as an extension: "/sd/a.b/report.docx" becomes
        // "/sd/a.b/report.html", and "/sd/a.b/report" also becomes "/sd/a.b/report.html" because
        // its dot comes before the slash.
        String base = dot > slash ? docxPath.substring(0, dot) : docxPath;
        return base + ".html";
    }

    /**
     * 按顺序取出 word/document.xml 中每个 w:p 段落的文字（w:t），w:tab 为制表符，w:br 为换行
     */
    private static List<String> readParagraphs(String docxPath) throws Exception {
        List<String> paragraphs = new ArrayList<>();
        ZipFile zip = new ZipFile(docxPath);
        try {
            ZipEntry entry = zip.getEntry(DOCUMENT_ENTRY);
            if (entry == null) {
                throw new IOException("不是 Word 文档：缺少 " + DOCUMENT_ENTRY);
            }
            InputStream in = zip.getInputStream(entry);
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespace processing off, tag names keep their raw "w:" prefix, which is
                // what the string comparisons below match.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, "UTF-8");
                // text is non-null only inside an outermost w:p, so tabs, breaks and text outside
                // paragraphs are ignored.
                StringBuilder text = null;
                int depth = 0;
                boolean inText = false;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    if (event == XmlPullParser.START_TAG) {
                        if ("w:p".equals(name)) {
                            // A w:p nested inside another is merged into the outer paragraph;
                            // depth counts the open w:p tags, and only the first one starts a new
                            // buffer.
                            if (depth == 0) {
                                text = new StringBuilder();
                            }
                            depth++;
                        } else if (text != null && "w:t".equals(name)) {
                            inText = true;
                        } else if (text != null && "w:tab".equals(name)) {
                            text.append('\t');
                        } else if (text != null && ("w:br".equals(name) || "w:cr".equals(name))) {
                            text.append('\n');
                        }
                    } else if (event == XmlPullParser.TEXT) {
                        if (inText && text != null) {
                            text.append(parser.getText());
                        }
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("w:t".equals(name)) {
                            inText = false;
                        } else if ("w:p".equals(name) && depth > 0) {
                            depth--;
                            // A paragraph is emitted only when the outermost w:p closes, so an
                            // empty w:p yields "", which buildHtml turns into a blank line.
                            if (depth == 0 && text != null) {
                                paragraphs.add(text.toString());
                                text = null;
                            }
                        }
                    }
                    event = parser.next();
                }
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
        return paragraphs;
    }

    private static String buildHtml(String title, List<String> paragraphs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\"/>\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n")
                .append("<title>").append(escape(title)).append("</title>\n")
                .append("<style>body{font-size:16px;line-height:1.6;padding:8px;} p{margin:0 0 8px 0;white-space:pre-wrap;}</style>\n")
                .append("</head>\n<body>\n");
        for (String p : paragraphs) {
            // An empty paragraph gets a non-breaking space so it still takes up a line instead of
            // collapsing to nothing.
            if (p.length() == 0) {
                sb.append("<p>&nbsp;</p>\n");
            } else {
                // Escaping runs before the newline replacement, so the inserted <br/> tags are not
                // escaped themselves; "a<b\nc" becomes "a&lt;b<br/>c".
                sb.append("<p>").append(escape(p).replace("\n", "<br/>")).append("</p>\n");
            }
        }
        sb.append("</body>\n</html>\n");
        return sb.toString();
    }

    /**
     * Escapes the four characters that would break HTML text or double-quoted attributes;
     * apostrophes pass through unchanged, and s must not be null.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Creates missing parent directories and writes UTF-8 to match the page's meta charset. It
     * returns false instead of throwing on an IOException, and errors while closing are ignored.
     */
    private static boolean writeFile(String path, String content) {
        Writer writer = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            Logger.e("写入 HTML 失败：" + e.toString());
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
