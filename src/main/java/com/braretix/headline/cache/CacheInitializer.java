/*
 * Sets up image caching for the application. It picks a storage directory, configures Fresco with
 * a disk cache there and a memory cache supplier, then initializes the app's ImageManager with a
 * second config pointing at the same directory. The directory comes from cacheDir or, when that is
 * null or empty, a folder named after the package on external storage. It must run before any
 * Fresco image request, since Fresco.initialize builds the global pipeline those requests use.
 */
package com.braretix.headline.cache;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.braretix.headline.cache.core.ImageCacheConfig;

import java.io.File;

public class CacheInitializer {
    public static void initialize(Application application, String cacheDir) {
        File storageFile;
        if (TextUtils.isEmpty(cacheDir)) {
            storageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + application.getPackageName());
        } else {
            storageFile = new File(cacheDir);
        }
        // mkdirs also creates any missing parent folders of the chosen path.
        if (!storageFile.exists()) {
            storageFile.mkdirs();
        }
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(application)
                .setBaseDirectoryPath(storageFile)
                .build();

        // Initialize Fresco global config.
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
            }
        });
        // Downsampling is on and network resize and rotate is off. Bitmap memory cache limits come
        // from MemoryCacheSupplier.
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(false)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheSupplier())
                // Java buffers and transcoder: the host has no native imagepipeline libraries.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());

        // Reuses storageFile, so Fresco's disk cache and this cache config share one base
        // directory.
        ImageCacheConfig imageCacheConfig = ImageCacheConfig.newBuilder(application)
                .setDebug(true)
                .setTag("QStory")
                .setCacheDir(storageFile)
                .setMaxCacheSize(200)
                .build();

        ImageManager.getInstance().initialize(application, imageCacheConfig);
    }
}
