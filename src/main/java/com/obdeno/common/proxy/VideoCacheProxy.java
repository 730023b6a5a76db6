package com.obdeno.common.proxy;

import android.net.Uri;

import java.io.File;

/**
 * Answers whether a video can play without the network. The app keeps no cache of streamed
 * videos, so only a video that is already a local file counts as fully cached.
 */
public class VideoCacheProxy {

    public static boolean isFullyCached(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(uri.getPath()).isFile();
        }
        return false;
    }
}
