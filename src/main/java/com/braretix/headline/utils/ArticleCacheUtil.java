package com.braretix.headline.utils;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.ArticleDetailData;
import com.obdeno.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a copy of each opened article in the app's cache dir, as article/<ArticleId>.json, so the
 * settings screen counts and clears it with the rest of the cache.
 */
public class ArticleCacheUtil {

    public static void cacheArticle(ArticleDetailData article) {
        File dir = new File(HeadLineApp.getInstance().getCacheDir(), "article");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.error("cannot create " + dir);
            return;
        }
        File file = new File(dir, article.getInfo().getArticleId() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtil.toJson(article).getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("cannot cache article: " + e);
        }
    }
}
