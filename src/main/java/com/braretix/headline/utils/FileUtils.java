/*
 * Small file helpers for reading a name's extension, checking that a path parses as an APK
 * archive, and creating directories. The two directory methods give their boolean result different
 * meanings.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class FileUtils {
    /**
     * Returns the text after the last dot, so "a.b.jpg" gives "jpg". With no dot, or with a
     * trailing dot as in "photo.", the whole input comes back unchanged, and null or "" is
     * returned as it is.
     */
    public static String getFileExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }

        return filename;
    }

    public static boolean isApkValid(Context context, String apk) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
            // The package manager returns null for a file it cannot parse, so null means invalid.
            // A thrown exception is logged and also gives false.
            return packageInfo != null;
        } catch (Exception e) {
            Logger.warn(e.getMessage());
            return false;
        }
    }

    /**
     * Creates the specified <code>toDir</code> and its parent directories.
     *
     * @param toDir the directory to create
     * @return true if the directory was created, false otherwise
     */
    public static boolean createDirectory(File toDir) {
        boolean success = false;

        if (null != toDir) {
            success = toDir.mkdirs();
            // mkdirs returns false when the directory already exists, so a false result is checked
            // again with isDirectory and counted as success. Only null input or a real failure
            // returns false.
            if (!success && !toDir.isDirectory()) {
                Log.e("FileUtil", "FileUtil cannot make dirs: " + toDir);
            } else {
                success = true;
            }
        }

        return success;
    }


    /**
     * 创建文件夹
     *
     * @param dir 文件夹路径
     * @return 创建成功返回true,否则返回false.当文件夹已经存在时返回false.
     */
    public static boolean createDirIfMissing(String dir) {
        // Unlike createDirectory, this returns false for any existing path, whether file or
        // directory.
        File file = new File(dir);
        if (file.exists())
            return false;
        return file.mkdirs();
    }
}
