package com.tt.kit.storage;

import android.content.Context;

/**
 * Where the kit keeps its files, e.g. the emmenia.db database.
 */
public class AppStorage {
    /**
     * The app's files directory; set by init before the first database is opened.
     */
    public static String rootDir;

    public static void init(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath();
    }
}
