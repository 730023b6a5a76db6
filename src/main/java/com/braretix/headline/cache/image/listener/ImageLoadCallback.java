package com.braretix.headline.cache.image.listener;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hears whether an image was fetched into the cache.
 */
public interface ImageLoadCallback {
    /**
     * bitmap may be null when the caller fetched only into the cache.
     */
    void onSuccess(Uri uri, Bitmap bitmap);

    void onFailure(Uri uri);
}
