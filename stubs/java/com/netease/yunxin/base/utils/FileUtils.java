// Stand-in for the NetEase yunxin base utilities (not served by any registry): file helpers.
package com.netease.yunxin.base.utils;

import java.io.File;
import java.util.List;

public class FileUtils {

    /**
     * Deletes each listed file; null or empty paths, missing files and directories are skipped.
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path == null || path.length() == 0) {
                continue;
            }
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
