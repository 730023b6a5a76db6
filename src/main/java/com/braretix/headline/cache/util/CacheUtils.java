/*
 * Static helpers around device storage and Fresco's image pipeline. getCacheDirectory chooses
 * between external and internal cache folders using getAvailableSpaceMb. getCachedFilePath maps an
 * image URL to the file that Fresco's main disk cache holds for it. prefetchImage fetches and
 * decodes an image through ImageFetcher and reports success or failure to an optional callback on
 * the UI thread. The pipeline methods need Fresco initialized first, which CacheInitializer does.
 */
package com.braretix.headline.cache.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.braretix.headline.cache.image.listener.ImageLoadCallback;
import com.braretix.headline.cache.core.ImageFetcher;
import com.braretix.headline.cache.exception.CacheException;
import com.braretix.headline.utils.Logger;

import java.io.File;

public class CacheUtils {

    /**
     * @return 外部存储剩余空间(MB)，不可用时返回 -1
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableSpaceMb() {
        long result = -1;
        final File baseDirectory = Environment.getExternalStorageDirectory();
        if (baseDirectory != null && baseDirectory.exists() && baseDirectory.isDirectory()) {
            final StatFs availableSpace = new StatFs(baseDirectory.getPath());
            // Free bytes are block size × available blocks, divided by 1024 twice to give MB. For
            // example, 4096 × 262144 bytes gives 1024. The Long getters need API 18, hence the
            // TargetApi.
            result = availableSpace.getBlockSizeLong() * availableSpace.getAvailableBlocksLong() / 1024L / 1024L;
        }
        return result;
    }

    /**
     * 判断是否可以使用外部存储目录
     *
     * @return If can return external directory , else return internal
     * directory
     */
    public static File getCacheDirectory(Context context) {
        if (context == null) {
            throw new CacheException("context can not be null");
        }
        // Any non-Application context is swapped for its application context before the cache
        // folders are read.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        File cacheDir;
        // External storage is considered when it is mounted or not removable. Below the 100 MB
        // threshold, including the -1 returned when space cannot be read, the private cache is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) { // 如果有外部存储
            final long spaceMb = getAvailableSpaceMb();
            if (spaceMb > 100) { // 外部存储可用空间大于100MB
                cacheDir = context.getExternalCacheDir();
            } else { // 使用私有存储
                cacheDir = context.getCacheDir();
            }
        } else { // 如果未挂载且是可移除介质 存储到应用缓存目录
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * 根据URL获取缓存文件路径
     */
    public static String getCachedFilePath(final String url, final Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return "";
        }

        final com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(url));
        if (imageRequest == null) {
            return "";
        }

        // The main disk cache stores entries by this encoded key, so hasKey and getResource below
        // look up the downloaded bytes for the URL.
        final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);

        if (cacheKey == null) {
            return "";
        }

        // 从文件缓存里面找
        if (!com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            return "";
        }

        // The cast to FileBinaryResource is what allows a file path to be returned from the cached
        // resource.
        final com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        final File cachedFile = resource.getFile();

        return cachedFile.getAbsolutePath();
    }

    public static void prefetchImage(final String url, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // Empty URLs are logged and dropped, and the callback is not called.
            Logger.error("url is null or empty");
            return;
        }

        final com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri
                .parse(url)).build();

        final com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource = ImageFetcher
                .getInstance().fetchDecodedImage(imageRequest, null);

        // Callbacks run on the UI thread through UiThreadImmediateExecutorService. A null callback
        // still lets the fetch proceed.
        dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                // A result without a value counts as failure. Success passes null as its second
                // argument, so callers receive only the URI, not the image.
                if (!dataSource.hasResult()) {
                    if (callback != null) {
                        callback.onFailure(Uri.parse(url));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(Uri.parse(url), null);
                    }
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFailure(Uri.parse(url));
                }
            }
        }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }
}
