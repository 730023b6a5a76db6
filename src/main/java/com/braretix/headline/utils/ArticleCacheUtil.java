package com.braretix.headline.utils;

import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.ArticleDetailData;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.Utility;

import java.io.File;

/**
 * Keeps a copy of each opened article in the app's cache dir, as article/<ArticleId>.json, so the
 * settings screen counts and clears it with the rest of the cache.
 */
public class ArticleCacheUtil {

    public static void cacheArticle(ArticleDetailData article) {
        File dir = new File(HeadLineApp.getInstance().getCacheDir(), "article");
        File file = new File(dir, article.getInfo().getArticleId() + ".json");
        Utility.writeFile(JsonUtil.toJson(article, ArticleDetailData.class), file);
    }
}
