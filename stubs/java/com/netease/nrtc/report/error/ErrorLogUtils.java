// Stand-in for the NetEase nrtc error-log helper of the report package (not served by any registry).
package com.netease.nrtc.report.error;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a throwable into a log text, a key that names the same error every time, and a log file.
 */
public class ErrorLogUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The throwable's stack trace with its causes; "" for null.
     */
    public static String toText(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }

    /**
     * The MD5 of the text in hex, so the same error always gets the same key; "" for an empty text.
     */
    public static String keyOf(String msg) {
        if (msg == null || msg.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(msg.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(msg.hashCode());
        }
    }

    /**
     * Writes the text to dirPath/key.log (making the folder when needed) and returns that file;
     * null when there is no folder or key, or the write fails.
     */
    public static File writeLog(String dirPath, String msg, String key) {
        if (dirPath == null || dirPath.length() == 0 || key == null || key.length() == 0) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File log = new File(dir, key + ".log");
        OutputStream out = null;
        try {
            out = new FileOutputStream(log);
            out.write((msg == null ? "" : msg).getBytes(UTF_8));
            return log;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
