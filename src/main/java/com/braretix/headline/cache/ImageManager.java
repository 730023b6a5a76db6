package com.braretix.headline.cache;

import android.app.Application;

import com.facebook.common.logging.FLog;
import com.braretix.headline.cache.core.ImageCacheConfig;

/**
 * Applies the image cache settings once Fresco is set up. A debug config turns on Fresco's debug log.
 */
public class ImageManager {
    private static final ImageManager instance = new ImageManager();

    public static ImageManager getInstance() {
        return instance;
    }

    public void initialize(Application application, ImageCacheConfig config) {
        if (config.isDebug()) {
            FLog.setMinimumLoggingLevel(FLog.DEBUG);
        }
    }
}
