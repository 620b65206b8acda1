// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file on disk, or an entry of a zip archive written as "archive.zip:entry/name".
 */
public final class ZLFile {
    private final String myPath;
    private final String myArchivePath;
    private final String myEntryName;

    private ZLFile(String path) {
        myPath = path;
        final int index = path.indexOf(".zip:");
        if (index > 0) {
            myArchivePath = path.substring(0, index + 4);
            myEntryName = path.substring(index + 5);
        } else {
            myArchivePath = null;
            myEntryName = null;
        }
    }

    public static ZLFile createFileByPath(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        return new ZLFile(path);
    }

    public String getPath() {
        return myPath;
    }

    public String getShortName() {
        final String name = myEntryName != null ? myEntryName : myPath;
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The file on disk that holds this one: itself, or the archive for an entry.
     */
    public ZLFile getPhysicalFile() {
        return myArchivePath != null ? new ZLFile(myArchivePath) : this;
    }

    public boolean exists() {
        if (myArchivePath == null) {
            return new File(myPath).exists();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(myArchivePath);
            return zip.getEntry(myEntryName) != null;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    public boolean isDirectory() {
        return myArchivePath == null && new File(myPath).isDirectory();
    }

    public boolean isArchive() {
        return myArchivePath == null && myPath.toLowerCase().endsWith(".zip");
    }

    public long size() {
        return myArchivePath == null ? new File(myPath).length() : -1;
    }

    /**
     * Files of a directory, or the entries of a zip archive; empty for anything else.
     */
    public Iterable<ZLFile> children() {
        final List<ZLFile> result = new ArrayList<ZLFile>();
        if (isDirectory()) {
            final File[] files = new File(myPath).listFiles();
            if (files != null) {
                for (File f : files) {
                    result.add(new ZLFile(f.getPath()));
                }
            }
        } else if (isArchive()) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(myPath);
                final Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory()) {
                        result.add(new ZLFile(myPath + ":" + entry.getName()));
                    }
                }
            } catch (IOException e) {
                // an unreadable archive has no children
            } finally {
                closeQuietly(zip);
            }
        }
        return result;
    }

    /**
     * The whole content. For an archive entry the archive is read.
     */
    public byte[] readAll() throws IOException {
        if (myArchivePath == null) {
            return readStream(new FileInputStream(myPath));
        }
        final ZipFile zip = new ZipFile(myArchivePath);
        try {
            final ZipEntry entry = zip.getEntry(myEntryName);
            if (entry == null) {
                throw new IOException("no entry " + myEntryName + " in " + myArchivePath);
            }
            return readStream(zip.getInputStream(entry));
        } finally {
            closeQuietly(zip);
        }
    }

    private static byte[] readStream(InputStream stream) throws IOException {
        try {
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }

    private static void closeQuietly(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLFile && myPath.equals(((ZLFile) o).myPath);
    }

    @Override
    public int hashCode() {
        return myPath.hashCode();
    }

    @Override
    public String toString() {
        return myPath;
    }
}
