/*
 * Single shared entry point to Fresco: every method reads Fresco's global pipeline or factory on
 * each call rather than holding its own, so Fresco must be initialized before any of them is used.
 */
package com.braretix.headline.cache.core;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Access to Fresco's image pipeline, set up by CacheInitializer.
 */
public class ImageFetcher {
    private static final ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    /**
     * The returned data source delivers results asynchronously; whoever subscribes owns the image
     * references it yields and must close them.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        return getImagePipeline().fetchDecodedImage(request, callerContext);
    }

    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    /**
     * Holds the disk caches, e.g. getMainFileCache().
     */
    public static ImagePipelineFactory getPipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }
}
