package com.obdeno.common.util;

import java.io.File;
import java.util.List;

/**
 * Sizes and deletion of directory trees (the app's caches).
 */
public class FileUtil {

    /**
     * Deletes everything under the directory; the directory itself stays. A missing directory
     * (null) is left alone.
     */
    public static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            child.delete();
        }
    }

    public static void deletePath(String path) {
        deleteDir(new File(path));
    }

    /**
     * Total bytes of the files in the directory, and in its subdirectories when recursive.
     */
    public static float getDirSize(File dir, boolean recursive) {
        return getSize(dir, null, recursive);
    }

    /**
     * Like getDirSize for a path, adding the path of each file counted to fileList.
     */
    public static float getPathSize(String path, List<String> fileList, boolean recursive) {
        return getSize(new File(path), fileList, recursive);
    }

    private static float getSize(File dir, List<String> fileList, boolean recursive) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        float size = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    size += getSize(child, fileList, true);
                }
            } else {
                size += child.length();
                if (fileList != null) {
                    fileList.add(child.getPath());
                }
            }
        }
        return size;
    }
}
