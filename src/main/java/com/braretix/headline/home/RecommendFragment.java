/*
 * Shows one channel's recommended feed in a pull-to-refresh RecyclerView, filled first from
 * RecommendCache and then from the Center/Article/getRecommList endpoint. loadArticles is the
 * single entry point: it can page the stored list, serve the next cached page, or send a request
 * whose onResult merges server rows into both the adapter and the cache. requestParams, offset,
 * cacheOffset, initTime, requestTime and lineIndex are shared by these paths, and
 * resetRequestParams sets them back to a fresh session. The adapter also holds rows the cache
 * lacks (top articles, the bubble and the separator line), so removals are translated through
 * cacheIndexOf and lineIndex before reaching the cache.
 */
package com.braretix.headline.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jfpull.pulltorefresh.PullToRefreshLayout;
import com.jfpull.pulltorefresh.PullableRecyclerView;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.api.FeedbackDialog;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.CateData;
import com.braretix.headline.event.ArticleRemoveEvent;
import com.braretix.headline.event.CommendRefreshEvent;
import com.braretix.headline.fragment.BasePageFragment;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import de.greenrobot.event.EventBus;

/**
 * 推荐fragment
 */

public class RecommendFragment extends BasePageFragment {
    /**
     * Taken from the CateData argument in initData. It is used both as the cache key and as the
     * "channelid" request parameter.
     */
    private int channelId;
    private PullableRecyclerView recyclerView;

    protected ArticleListAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private ViewGroup emptyView;
    /**
     * Built by getBaseParams and also carrying "url". It is mutated in place before every request,
     * and the same map instance is handed to the adapter constructor.
     */
    private Map<String, String> requestParams;
    private String url;
    /**
     * Server paging offset sent as "offset". It grows by pageSize per successful response and is
     * zeroed by resetRequestParams and by a server reset.
     */
    private int offset;
    /**
     * Serves both as the request "limit" and as the page size for reading the cache.
     */
    private int pageSize = 10;
    /**
     * Adapter position of the separator row (coverType 10), or -1 when there is none.
     * findLineIndex recomputes it after each response that carries a List.
     */
    private int lineIndex = -1;
    /**
     * Seconds, adjusted by getServerTimeOffset. It is replaced by the InitTime of every successful
     * response and drives isCacheExpired.
     */
    private long initTime;
    private long requestTime;
    /**
     * One hour: 3600 seconds.
     */
    private final long cacheExpireSeconds = 1 * 60 * 60;
    /**
     * Read position within the cached list for the next page. It advances by pageSize per cache
     * page served and per non-reset server response.
     */
    private int cacheOffset;
    private CateData cateData;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commend, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because onStart runs again after every stop, while unregistering
        // happens only in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts any running scroll or fling when the fragment is paused.
        recyclerView.stopScroll();
    }

    @Override
    public void loadData() {
        // Does nothing until the adapter holds items; a refresh starts only when findFirstVisibleItemPosition() reports
        // position 0.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibilePosition = manager.findFirstVisibleItemPosition();
            if (firstVisibilePosition == 0) {
                refreshLayout.autoRefresh();
            } else {
                // When the list is scrolled down, this call only returns to the top; a refresh
                // needs another call once position 0 is visible.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The CateData sits under the key "key". Without arguments, channelId stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateData = (CateData) bundle.getSerializable("key");
            channelId = cateData.getId();
        }
    }

    //是否缓存过期
    private boolean isCacheExpired() {
        // Example: if now minus the server offset is 10000 and initTime is 6400, the difference is
        // 3600, which meets cacheExpireSeconds, so the cache counts as expired.
        return System.currentTimeMillis() / 1000 - HeadLineApp.deviceHelper.getServerTimeOffset() - initTime >= cacheExpireSeconds;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.basePullSL);
        refreshLayout.setIsRecommend(true);
        recyclerView = (PullableRecyclerView) rootView.findViewById(R.id.basePullRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle returns early, so the footer check runs only once
                // scrolling stops.
                boolean isSlidingToLast = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (adapter == null || isSlidingToLast || adapter.getData().size() <= 0) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int lastPosition = manager.findLastVisibleItemPosition();
                    // Next page only when the final adapter item is the last one findLastVisibleItemPosition() reports and
                    // getItemViewType gives -1 (the footer) for it.
                    if (lastPosition + 1 == adapter.getItemCount()
                            ) {
                        int type = adapter.getItemViewType(lastPosition);
                        if (type == -1) {
                            loadArticles(false, false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setPullDownEnable(true);
        // Pull-up is off because loading more is triggered by the scroll listener's footer check;
        // this is why onLoadMore is empty.
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadArticles(false, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);

        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts a fresh session and reads the cache again from its start.
                resetRequestParams();
                loadArticles(true, true);
            }
        });

        emptyView = (ViewGroup) rootView.findViewById(R.id.empty_view_layout);
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getRecommList");
        // channelid must be in the map before resetRequestParams and before url is read, since all
        // later requests reuse this map.
        requestParams.put("channelid", String.valueOf(channelId));
        resetRequestParams();
        url = requestParams.get("url");
        adapter = new ArticleListAdapter(url, requestParams, 20);
        adapter.setDislikeEnabled(true);
        adapter.setTopClickListener(new ArticleListAdapter.OnTopClickListener() {
            @Override
            public void onTopClick() {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        });

        adapter.setDislikeListener(new FeedbackDialog.FeedbackListener() {
            @Override
            public void onDislike(String articleId, int position) {
                // The removal comes first; the loop then flags the row before each separator as
                // not needing a line.
                adapter.getData().remove(position);
                for (int i = 0; i < adapter.getData().size(); i++) {
                    ArticleItemData data1 = adapter.getData().get(i);
                    if (data1.getCoverType() == 10) {
                        if (i > 0) {
                            adapter.getData().get(i - 1).setNotNeedLine(true);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Rows before position are not shifted by the removal, so cacheIndexOf still
                // counts them correctly. Example: two tops and the bubble at 0 to 2, articles at 3
                // to 7, separator at 8, dislike at 10: cacheIndexOf gives 7, and the separator
                // above brings it to 6. If the separator lies below the removed row, it moved up
                // one, so lineIndex is decremented instead.
                int cachePosition = cacheIndexOf(position);
                if (lineIndex > 0 && position > lineIndex) {
                    cachePosition = cachePosition - 1;
                } else if (lineIndex > 0) {
                    lineIndex = lineIndex - 1;
                }
                RecommendCache.getInstance().removeArticle(channelId, cachePosition);
            }
        });

        recyclerView.setAdapter(adapter);
        // The first load always tries the cache, then still contacts the server.
        loadArticles(true, true);
    }

    /**
     * With fromCache, a non-empty cache page is shown right away and the request still goes out
     * with suggest=1 and the stored offset. An empty page shows the loading view and disables
     * pull-down until a response arrives. Without fromCache, an expired cache starts a fresh
     * session. A load-more call first tries the next cached page and returns without a request if
     * that page has items. In every other case, suggest is 1 for a pull refresh and 0 for
     * load-more.
     */
    private void loadArticles(final boolean fromCache, final boolean isPullRefresh) {
        if (fromCache) {
            List<ArticleItemData> list = RecommendCache.getInstance().getCacheList(channelId, cacheOffset, pageSize);
            DebugLog.log("indexRecommend getCacheList = " + list);
            if (list != null && list.size() > 0) {
                DebugLog.log("indexRecommend getCacheList = " + list.size());
                // Advances by a full page even when fewer items came back. With 25 cached items,
                // cacheOffset 20 yields 5 items and moves to 30, so the next getCacheList(30)
                // returns null and falls through to the server.
                cacheOffset += pageSize;
                // Restores the server offset that addArticles saved, so the request continues
                // where the earlier session stopped rather than at 0.
                offset = RecommendCache.getInstance().getOffset(channelId);
                requestParams.put("suggest", "1");
                requestParams.put("offset", String.valueOf(offset));
                adapter.appendData(list);
            } else {
                requestParams.put("suggest", "0");
                loadingLayout.showLoading();
                refreshLayout.setPullDownEnable(false);
            }
        } else {
            loadingLayout.showContent();
            if (isCacheExpired()) {
                DebugLog.log("indexRecommend resetInit");
                // clearChannel zeroes the stored init time, so resetRequestParams then picks the
                // current time as the new initTime.
                RecommendCache.getInstance().clearChannel(channelId);
                resetRequestParams();
            } else {
                if (!isPullRefresh) { //滑到底部加载更多
                    List<ArticleItemData> list = RecommendCache.getInstance().getCacheList(channelId, cacheOffset, pageSize);
                    if (list != null && list.size() > 0) {
                        cacheOffset += pageSize;
                        int position = adapter.getData().size();
                        adapter.appendData(list);
                        Log.d("pullToRefresh", "mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, null);");
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, null);
                        return;
                    }
                }
                if (isPullRefresh) {
                    requestParams.put("suggest", "1");
                } else {
                    requestParams.put("suggest", "0");
                }
                requestParams.put("offset", String.valueOf(offset));
                requestParams.put("init_time", String.valueOf(initTime));
                requestParams.put("request_time", String.valueOf(requestTime));
            }
        }

        // Sends the shared requestParams as mutated above. The callbacks below change both the
        // adapter and the cache.
        TaskManager.execute(null, this,
                new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                                             @Override
                                             public void onStart() {
                                             }

                                             @Override
                                             public void onResult(HttpJSONData http) {
                                                 loadingLayout.showContent();
                                                 if (http.getStatus() == 200) {
                                                     refreshLayout.setPullDownEnable(true);
                                                     // Reset == 1 selects the branch that clears the
                                                     // channel and replaces the whole feed.
                                                     int reset = http.getResult().optInt("Reset");
                                                     // Read with optInt, then saved through
                                                     // RecommendCache so a later resetRequestParams can
                                                     // reuse it.
                                                     initTime = http.getResult().optInt("InitTime");
                                                     RecommendCache.getInstance().setInitTime(channelId, initTime);
                                                     requestTime = http.getResult().optInt("RequestTime");
                                                     JSONArray jsonArray = http.getResult().optJSONArray("CateTag");
                                                     if (jsonArray != null && jsonArray.length() > 0) {
                                                         ArrayList<CateData> tags = JsonUtil.parseList(jsonArray.toString(), CateData.class);
                                                         adapter.setCateTags(tags);
                                                     }

                                                     ArrayList<ArticleItemData> tops = null;
                                                     JSONArray topList = http.getResult().optJSONArray("TopList");
                                                     if (topList != null && topList.length() > 0) {
                                                         tops = JsonUtil.parseList(topList.toString(), ArticleItemData.class);
                                                         if (tops.size() > 0) {
                                                             // The last top article is flagged as not needing a
                                                             // line, and the bubble row (coverType 12) is added
                                                             // after the tops. The tops and bubble are never
                                                             // passed to addArticles.
                                                             tops.get(tops.size() - 1).setNotNeedLine(true);
                                                             //头条后插入气泡
                                                             ArticleItemData topLine = new ArticleItemData();
                                                             topLine.setCoverType(12);
                                                             tops.add(topLine);
                                                         }
                                                     }

                                                     JSONArray jsonArray1 = http.getResult().optJSONArray("List");
                                                     ArrayList<ArticleItemData> datas = null;
                                                     if (jsonArray1 != null) {
                                                         datas = JsonUtil.parseList(jsonArray1.toString(), ArticleItemData.class);
                                                         int dataSize = datas.size();

                                                         // Only network-driven loads show a message, and it
                                                         // reports dataSize (for example "又为您推荐了10篇内容喔" for
                                                         // 10 items). Cache-first loads finish silently.
                                                         if (!fromCache) {
                                                             if (dataSize == 0) {
                                                                 Log.d("pullToRefresh", "mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, 休息一会儿);");
                                                                 refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, "暂无更新，休息一会儿");
                                                             } else {
                                                                 Log.d("pullToRefresh", "mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, 又为您推荐了);");
                                                                 refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, "又为您推荐了" + dataSize + "篇内容喔");
                                                             }
                                                         } else {
                                                             refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, null);
                                                         }

                                                         // Order matters here: clearChannel zeroes the stored
                                                         // init time, so setInitTime must come after it. The
                                                         // articles are cached before the tops are prepended,
                                                         // so the cache holds only list items. offset ends at
                                                         // pageSize, the same value passed to addArticles.
                                                         if (reset == 1) {
                                                             RecommendCache.getInstance().clearChannel(channelId);
                                                             RecommendCache.getInstance().setInitTime(channelId, initTime);
                                                             RecommendCache.getInstance().addArticles(channelId, datas, true, pageSize);
                                                             //重新开始
                                                             offset = 0;
                                                             adapter.getData().clear();

                                                             if (tops != null) {
                                                                 datas.addAll(0, tops);
                                                             }
                                                             adapter.appendData(datas);

                                                             offset += pageSize;
                                                             lineIndex = -1;
                                                         } else {
                                                             // Both offsets advance by pageSize whatever dataSize
                                                             // is. For a refresh, prepending pageSize items to
                                                             // the cache shifts the unread position by that much.
                                                             // Example: cacheOffset 10 with 10 new items at the
                                                             // front gives 20, which still points at the first
                                                             // unseen cached item when exactly pageSize items
                                                             // arrive.
                                                             offset += pageSize;
                                                             cacheOffset += pageSize;
                                                             if (isPullRefresh) {
                                                                 RecommendCache.getInstance().addArticles(channelId, datas, true, offset);
                                                                 if (dataSize > 0) {
                                                                     //删除上一次的 redline
                                                                     if (lineIndex >= 0 && lineIndex < adapter.getData().size()) {
                                                                         adapter.getData().remove(lineIndex);
                                                                     }
                                                                     if (!adapter.getData().isEmpty()) {
                                                                         // Clears the first not-need-line flag among the old
                                                                         // rows, flags the last new row, and appends a
                                                                         // separator after the new rows. Because this happens
                                                                         // only when rows already exist, the first load gets
                                                                         // no separator.
                                                                         for (int i = 0; i < adapter.getData().size(); i++) {
                                                                             ArticleItemData data1 = adapter.getData().get(i);
                                                                             if (data1.isNotNeedLine()) {
                                                                                 DebugLog.log("index fresh setNotNeedLine = false");
                                                                                 data1.setNotNeedLine(false);
                                                                                 break;
                                                                             }
                                                                         }
                                                                         if (datas.size() > 0) {
                                                                             datas.get(datas.size() - 1).setNotNeedLine(true);
                                                                         }
                                                                         ArticleItemData data = new ArticleItemData();
                                                                         data.setCoverType(10);
                                                                         datas.add(data);//推荐前插入 线
                                                                     }
                                                                     // Drops the old bubble and every old top row. Tops
                                                                     // were placed before the bubble, so all of them are
                                                                     // removed before the loop stops at it; i-- keeps the
                                                                     // index right after each removal.
                                                                     for (int i = 0; i < adapter.getData().size(); i++) {
                                                                         ArticleItemData data1 = adapter.getData().get(i);
                                                                         if (data1.getCoverType() == 12) {
                                                                             adapter.getData().remove(i);
                                                                             break;
                                                                         }
                                                                         if (data1.getIsTop() == 1) { //删除头条
                                                                             adapter.getData().remove(i);
                                                                             i--;
                                                                         }
                                                                     }
                                                                     // The fresh tops and bubble go ahead of the new
                                                                     // rows, and the whole block is inserted at position
                                                                     // 0.
                                                                     if (tops != null) {
                                                                         datas.addAll(0, tops);
                                                                     }

                                                                     adapter.insertData(0, datas);
                                                                 }

                                                             } else {
                                                                 // Load-more appends to both the cache and the
                                                                 // adapter, saving the new offset.
                                                                 RecommendCache.getInstance().addArticles(channelId, datas, false, offset);
                                                                 int lastIndex = adapter.getData().size();
                                                                 adapter.appendItems(datas);
                                                             }
                                                         }
                                                         // Recomputed after all inserts and removals, so
                                                         // later dislike and remove translations use the
                                                         // current position.
                                                         lineIndex = findLineIndex();
                                                     }
                                                     if (adapter.getData().size() == 0) {
                                                         ToastUtil.showToast("空数据了");
                                                     }
                                                 } else { //!= 200
                                                     // With no rows, the error replaces the list.
                                                     // Otherwise a toast is shown, and for load-more a
                                                     // footer left partly on screen is scrolled back out.
                                                     if (adapter.getData().size() == 0) {
                                                         loadingLayout.showError(http.getResult().optString("ErrorMsg"), http.getStatus());
                                                     } else {
                                                         refreshLayout.setPullDownEnable(true);
                                                         ToastUtil.showToast(http.getResult().optString("ErrorMsg"));
                                                         if (!isPullRefresh) {
                                                             RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                                             if (layoutManager instanceof LinearLayoutManager) {
                                                                 LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                                                                 int lastPosition = manager.findLastVisibleItemPosition();
                                                                 DebugLog.log("recycleview lastPosition = " + lastPosition);
                                                                 DebugLog.log("recycleview getItemCount = " + adapter.getItemCount());
                                                                 if (adapter.getItemViewType(lastPosition) == -1) {
                                                                     View view = manager.findViewByPosition(lastPosition);
//直接去掉这次数据大小  底部显示不全  尝试滚动
                                                                     int dis = recyclerView.getHeight() - view.getTop();
                                                                     DebugLog.log("recycleview mRecycleView.getHeight() = " + recyclerView.getHeight());
                                                                     DebugLog.log("recycleview view.getTop() = " + view.getTop());
                                                                     DebugLog.log("recycleview getDis = " + dis);
                                                                     // Example: with a view height of 1000, footer top
                                                                     // 950 and footer height 100, dis is 50, within (0,
                                                                     // 100], so a scroll of -50 pushes the footer just
                                                                     // below the view.
                                                                     if (dis > 0 && dis <= view.getHeight()) {
                                                                         DebugLog.log("recycleview smoothScrollBy = " + dis);
                                                                         recyclerView.smoothScrollBy(0, -dis);
                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }

                                                     Log.d("pullToRefresh", "mPullRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL, 又为您推荐了);");
                                                     refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, null);
                                                 }
                                             }

                                             @Override
                                             public void onProgress(int index) {

                                             }

                                             @Override
                                             public void onFailure(HttpJSONData http) {
                                                 // The error view appears only when nothing is shown;
                                                 // otherwise the content stays and pull-down is
                                                 // enabled again.
                                                 if (adapter.getData().size() == 0) {
                                                     loadingLayout.showError("", http.getStatus());
                                                 } else {
                                                     loadingLayout.showContent();
                                                     refreshLayout.setPullDownEnable(true);
                                                 }
                                                 refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, null);
                                             }
                                         }
                ), url, requestParams);
    }

    /**
     * Must run after requestParams is created in initListeners. It reuses the saved init time when
     * positive, otherwise the current seconds minus the server offset. requestTime starts equal to
     * initTime, both offsets and lineIndex are reset, and limit is set to pageSize.
     */
    private void resetRequestParams() {
        DebugLog.log("indexRecommend resetParamsInit");
        requestParams.put("suggest", "0");
        //init_time 取已保存的值
        initTime = RecommendCache.getInstance().getInitTime(channelId);
        if (initTime <= 0) {
            initTime = System.currentTimeMillis() / 1000 - HeadLineApp.deviceHelper.getServerTimeOffset();
        }

        String initTimeString = String.valueOf(initTime);
        requestTime = initTime;
        offset = 0;
        cacheOffset = 0;
        lineIndex = -1;

        requestParams.put("init_time", initTimeString);
        requestParams.put("request_time", initTimeString);
        requestParams.put("offset", String.valueOf(offset));
        requestParams.put("limit", String.valueOf(pageSize));
    }

    //查找分隔线位置
    private int findLineIndex() {
        // Returns the first coverType 10 row, or -1 when there is none.
        int index = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ArticleItemData data = adapter.getData().get(i);
            if (data.getCoverType() == 10) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * an article has removed
     */
    public void onEvent(ArticleRemoveEvent event) {
        // Matches on articleId and removes only the first match. A match that is a top article
        // stops the handler, leaving both the adapter and the cache unchanged.
        int remIndex = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            ArticleItemData data = adapter.getData().get(i);
            if (event.getArticleId().equals(data.getArticleId())) {
                if (data.getIsTop() == 1) {
                    return;
                }
                remIndex = i;
                break;
            }
        }
        if (remIndex != -1) {
            adapter.getData().remove(remIndex);
            adapter.notifyDataSetChanged();
            // Same translation as the dislike path: cacheIndexOf skips the tops and bubble, the
            // separator above costs one more, and a separator below shifts lineIndex down by one.
            int cacheIndex = cacheIndexOf(remIndex);
            if (lineIndex > 0 && remIndex > lineIndex) {
                cacheIndex--;
            } else if (lineIndex > 0) {
                lineIndex--;
            }
            RecommendCache.getInstance().removeArticle(channelId, cacheIndex);
        }
    }

    /**
     * The cache holds neither the top articles nor the bubble item after them, so each one above
     * index puts its cache index one lower.
     */
    private int cacheIndexOf(int index) {
        // Example: with two tops and the bubble at 0 to 2, index 5 maps to cache index 2.
        int cacheIndex = index;
        for (int i = 0; i < index; i++) {
            ArticleItemData data = adapter.getData().get(i);
            if (data.getIsTop() == 1 || data.getCoverType() == 12) {
                cacheIndex--;
            }
        }
        return cacheIndex;
    }

    public void onEvent(CommendRefreshEvent event) {
        // Makes the same pair of calls as the adapter's top-click listener.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays registered while covered, so a dislike on an article screen reaches the feed.
        EventBus.getDefault().unregister(this);
    }
}
