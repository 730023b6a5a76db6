package com.braretix.headline.cache.core;

import android.app.Application;

import java.io.File;

/**
 * Settings of the image cache layer, made with newBuilder(..)...build().
 */
public class ImageCacheConfig {
    private final Application application;
    private boolean debug;
    private String tag;
    private File cacheDir;
    /**
     * In MB.
     */
    private int maxCacheSize;

    private ImageCacheConfig(Application application) {
        this.application = application;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final ImageCacheConfig config;

        private Builder(Application application) {
            config = new ImageCacheConfig(application);
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            config.cacheDir = cacheDir;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            config.maxCacheSize = maxCacheSize;
            return this;
        }

        public ImageCacheConfig build() {
            return config;
        }
    }
}
