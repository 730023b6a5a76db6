/*
 * Keeps each channel's recommended article list in memory, backed by one JSON file per channel in
 * the app cache directory. Reads and writes load a channel from its file the first time it is
 * touched. addArticles and removeArticle change the in-memory list and then write a copy of it to
 * the file on a background thread. The channel's server offset and init time are not held here;
 * they are passed to HeadLineApp.deviceHelper. clearChannel resets the list, the file and both of
 * those values together, while clearAll empties only the map, so the next access reloads from
 * disk.
 */
package com.braretix.headline.home;

import android.text.TextUtils;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.Utility;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.ArticleItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐文章缓存
 */
public class RecommendCache {
    /**
     * Created eagerly. cacheMap is a plain HashMap with no locking; only the file write in
     * saveToFileAsync runs off the calling thread.
     */
    private static RecommendCache instance = new RecommendCache();
    /**
     * Keyed by channel id. A present key means the channel has already been loaded, either from
     * its file or as an empty list, so containsKey also serves as the "loaded" check. The value is
     * whatever JsonUtil.parseList returned, which is why readers test it for null.
     */
    private HashMap<Integer, ArrayList<ArticleItemData>> cacheMap = new HashMap<>();
    /**
     * getCacheFile appends "_" and the channel id, so channel 5 maps to recommend_file_5.
     */
    private final String cacheFileName = "recommend_file";

    private RecommendCache() {
    }

    public static RecommendCache getInstance() {
        return instance;
    }

    /**
     * Returns the window [offset, offset + count) clipped to the list end. For example, with size
     * 25, offset 20 and count 10, end 30 is cut to 25 and 5 items come back. A negative offset, an
     * offset at or past the size, or a null list gives null. The result is a subList view backed
     * by the cached list, not a copy, so later adds or removes on that channel change what it
     * refers to.
     */
    public List<ArticleItemData> getCacheList(int channelId, int offset, int count) {
        if (!cacheMap.containsKey(channelId)) {
            loadCache(channelId);
        }
        ArrayList<ArticleItemData> cacheList = cacheMap.get(channelId);
        if (cacheList == null) {
            return null;
        }
        DebugLog.log("indexRecommend getCacheList offset = " + offset + "--- cache sizde = " + cacheList.size());
        int end = offset + count;
        if (offset >= 0 && offset < cacheList.size()) {
            if (end > cacheList.size()) {
                end = cacheList.size();
            }
            DebugLog.log("indexRecommend getCacheList offset = " + offset + "---end = " + end);
            List<ArticleItemData> list = cacheList.subList(offset, end);
            DebugLog.log("indexRecommend getCacheList list size = " + list.size());
            return list;
        } else {
            return null;
        }
    }

    /**
     * Does nothing for a channel already in the map, so it never rereads a loaded file. A missing
     * or empty file gives an empty list, which still marks the channel as loaded.
     */
    public void loadCache(int channelId) {
        DebugLog.log("indexRecommend init");
        if (!cacheMap.containsKey(channelId)) {
            File file = getCacheFile(channelId);
            String json = Utility.readFile(file);
            ArrayList<ArticleItemData> list = null;
            if (!TextUtils.isEmpty(json)) {
                list = JsonUtil.parseList(json, ArticleItemData.class);
            } else {
                list = new ArrayList<>();
            }
            cacheMap.put(channelId, list);
        }
    }

    /**
     * The list is copied on the calling thread before the thread starts, so the encoding works on
     * that moment's contents even if the live list changes afterwards. A null list writes nothing.
     */
    private void saveToFileAsync(final int channelId) {
        if (cacheMap.containsKey(channelId)) {
            final ArrayList<ArticleItemData> snapshot = cacheMap.get(channelId) == null ? null : new ArrayList<>(cacheMap.get(channelId));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("[");
                    ArrayList<ArticleItemData> list = snapshot;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ArticleItemData data = list.get(i);
                            String json = JsonUtil.toJson(data, ArticleItemData.class);
                            // Only items before the last get a trailing comma, so three items
                            // produce "[a,b,c]" and an empty list produces "[]".
                            if (i == list.size() - 1) {
                                stringBuffer.append(json);
                            } else {
                                stringBuffer.append(json + ",");
                            }
                        }
                        File file = getCacheFile(channelId);
                        Utility.writeFile(stringBuffer.append("]").toString(), file);
                    }
                }
            }).start();
        }
    }

    public void setInitTime(int channelId, final long initTime) {
        HeadLineApp.deviceHelper.setRecommendInitTime(channelId, initTime);
    }

    /**
     * position indexes the cached list, not the adapter; callers translate adapter positions
     * first. A position at or beyond the size is logged and ignored, and nothing is written.
     */
    public void removeArticle(int channelId, int position) {
        if (!cacheMap.containsKey(channelId)) {
            loadCache(channelId);
        }
        ArrayList<ArticleItemData> articles = cacheMap.get(channelId);
        if (articles != null) {
            DebugLog.log("recommend remove position " + position + "---size = " + articles.size());
            if (position >= articles.size()) {
                DebugLog.log("recommend remove failed " + position);
                return;
            }
            DebugLog.log("recommend remove data = " + articles.get(position).getTitle());
            articles.remove(position);
            saveToFileAsync(channelId);
        }
    }

    /**
     * Null or empty input returns before the offset is stored. Otherwise the offset goes to
     * deviceHelper, the articles are added and the file is rewritten. With addFront, the block
     * keeps its order ahead of the old items: adding [a,b] to [c,d] gives [a,b,c,d].
     */
    public void addArticles(int channelId, ArrayList<ArticleItemData> articles, boolean addFront, int offset) {
        if (articles == null || articles.size() == 0) {
            return;
        }
        if (!cacheMap.containsKey(channelId)) {
            loadCache(channelId);
        }
        DebugLog.log("indexRecommend add offset = " + offset);
        HeadLineApp.deviceHelper.setRecommendOffset(channelId, offset);

        if (addFront) {
            // Uses get without a null check, relying on loadCache having put a non-null list for
            // this channel.
            cacheMap.get(channelId).addAll(0, articles);
        } else {
            cacheMap.get(channelId).addAll(articles);
        }
        saveToFileAsync(channelId);
    }

    /**
     * get saved init time of the channel
     */
    public long getInitTime(int channelId) {
        long current = HeadLineApp.deviceHelper.getRecommendInitTime(channelId);
        DebugLog.log("indexRecommend getInitTime = " + current);
        return current;
    }

    /**
     * Files and deviceHelper values stay, so each channel is reread from its file on next use.
     */
    public void clearAll() {
        DebugLog.log("indexRecommend destory");
        cacheMap.clear();
    }

    public int getOffset(int channelId) {
        int offset = HeadLineApp.deviceHelper.getRecommendOffset(channelId);
        DebugLog.log("indexRecommend getOffset = " + offset);
        return offset;
    }

    /**
     * The empty file becomes an empty list on the next load. Init time is set to 0, which
     * resetRequestParams in the fragment treats as unset and replaces with the current time.
     */
    public void clearChannel(int channelId) {
        DebugLog.log("indexRecommend clear");
        if (!cacheMap.containsKey(channelId)) {
            loadCache(channelId);
        }
        cacheMap.get(channelId).clear();
        File file = getCacheFile(channelId);
        Utility.writeFile("", file);
        HeadLineApp.deviceHelper.setRecommendOffset(channelId, 0);
        HeadLineApp.deviceHelper.setRecommendInitTime(channelId, 0L);
    }

    private File getCacheFile(int channelId) {
        File file = new File(HeadLineApp.getInstance().getCacheDir(), cacheFileName + "_" + channelId);
        return file;
    }
}
