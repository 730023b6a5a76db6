package com.braretix.headline.cache;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.common.g.e;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.f.f;
import com.braretix.headline.cache.core.ImageCacheConfig;

import java.io.File;

public class CacheInitializer {
    public static void initialize(Application application, String cacheDir) {
        File storageFile;
        // An empty or null cacheDir falls back to a folder named after the package on external
        // storage.
        if (TextUtils.isEmpty(cacheDir)) {
            storageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + application.getPackageName());
        } else {
            storageFile = new File(cacheDir);
        }
        // The result of mkdirs is not checked, so a failed create goes unreported here.
        if (!storageFile.exists()) {
            storageFile.mkdirs();
        }
        com.facebook.b.b.c_2 diskCacheConfig = com.facebook.b.b.c_2.a(application)
                .a(storageFile)
                .a();

        // Initialize Fresco global config.
        e.a().a(new com.facebook.common.g.a_2() {
        });
        com.facebook.drawee.a.a.c_2.a(application, h.a(application)
                .a(new f())
                .a(true)
                .a(diskCacheConfig)
                .a(e.a())
                .b(false)
                .a(new MemoryCacheSupplier())
                .a());

        // storageFile is given both to diskCacheConfig and to this config, so both caches share
        // one directory.
        ImageCacheConfig imageCacheConfig = ImageCacheConfig.newBuilder(application)
                .setDebug(true)
                .setTag("QStory")
                .setCacheDir(storageFile)
                .setMaxCacheSize(200)
                .build();

        ImageManager.getInstance().initialize(application, imageCacheConfig);
    }
}
