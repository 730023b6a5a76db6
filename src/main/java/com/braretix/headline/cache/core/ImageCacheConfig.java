package com.braretix.headline.cache.core;

import android.app.Application;

import java.io.File;

/**
 * Settings of the image cache layer, made with newBuilder(..)...build(). Only the debug flag is
 * kept; the tag, cache dir and size setters are accepted and not stored, as nothing reads them.
 */
public class ImageCacheConfig {
    private boolean debug;

    private ImageCacheConfig() {
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final ImageCacheConfig config;

        private Builder() {
            config = new ImageCacheConfig();
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            return this;
        }

        public ImageCacheConfig build() {
            return config;
        }
    }
}
