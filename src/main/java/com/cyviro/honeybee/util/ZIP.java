/*
 * Unpacks a ZIP archive into a target directory, recreating entry folders and overwriting existing
 * files. Each entry path is first resolved to its canonical form and checked against the target.
 * One entry that resolves outside the target stops the extraction with an IOException, and files
 * already written stay on disk.
 */
package com.cyviro.honeybee.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包工具
 */
public class ZIP {

    /**
     * 把 zipPath 解压到 outDir（保留目录结构，已有文件被覆盖）
     *
     * @throws IOException 压缩包不存在、损坏，或条目路径跳出 outDir 时
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        File target = new File(outDir);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("无法创建目录：" + outDir);
        }
        // The trailing separator makes the prefix check exact: with target /data/out, an entry
        // resolving to /data/outside would pass startsWith("/data/out") but fails against
        // "/data/out/".
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // Comparing canonical paths catches ".." segments and symbolic links that lead out
                // of the target, not just the literal entry name.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("压缩包条目路径不合法：" + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // FileOutputStream truncates an existing file, which is how earlier contents
                    // get overwritten.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        while ((len = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }
}
