package com.obdeno.common.util;

import com.braretix.headline.utils.Md5Util;

/**
 * File names made from paths or URLs.
 */
public class FileNameUtil {

    /**
     * A file name (without extension) for the path: the MD5 of the path in hex, so one path always
     * gives the same name.
     */
    public static String fromPath(String path) {
        return Md5Util.md5(path);
    }
}
