/*
 * Loads a JSON list page by page with offset and limit parameters and shows it in a RecyclerView
 * adapter built on BaseQuickAdapter, with a "more" row after the items until the end is reached.
 * loadPage writes offset and limit into the shared params map and runs a blocking request on a
 * single-thread executor, waiting for the result. parseResponse then builds DataListResults, sets
 * noMore from the "Total" field and advances the offset. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all rely on noMore to decide whether the last position
 * is the footer. Item layouts are looked up by view type in the map filled by setLayoutId.
 */
package com.braretix.headline.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * 分页list的适配器
 */
public abstract class LimitOffsetDataListAdapter<E extends JsonInterface> extends com.chad.library.adapter.base.BaseQuickAdapter<E> {

    /**
     * One thread, so page requests run one at a time in call order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The constructor's value replaces this default.
     */
    private int pageSize = 20;   // 每页条数

    /**
     * Offset of the next page; reset on a fresh start and raised by pageSize after each status-200
     * response.
     */
    private int offset;

    /**
     * Set by parseResponse; while false, one footer row follows the items.
     */
    private boolean noMore;

    private String url; // 适配器对应的url

    /**
     * The same map object the caller passed; loadPage overwrites its offset and limit entries on
     * each call.
     */
    private Map<String, String> params; // 请求所用的参数

    /**
     * Created on the first setLayoutId call and null until then.
     */
    private SparseArray<Integer> layoutIdByType;

    public LimitOffsetDataListAdapter(String targetUrl, Map<String, String> params, int pageSize) {
        this.url = targetUrl;
        this.params = params;
        this.pageSize = pageSize;
    }

    public boolean isNoMore() {
        return noMore;
    }

    /**
     * optInt yields 0 when the field is missing, so such a response counts as the last page.
     */
    protected int parseTotal(JSONObject result) {
        return result.optInt("Total");
    }


    /**
     * Walks up the generic superclass chain to the first parameterized type and returns its first
     * type argument, canonicalized by Gson. Example: if A extends LimitOffsetDataListAdapter<News>
     * and B extends A, calling with B skips A and yields News. Reaching Object without type
     * arguments throws.
     */
    public static Type getEntityType(Class<?> klass) {
        Type t = klass.getGenericSuperclass();
        while (t instanceof Class<?>) {
            if (t == Object.class) {
                throw new RuntimeException(klass.getName() + " extends " + klass.getSuperclass().getName()
                        + ": missing type parameter.");
            }
            t = ((Class<?>) t).getGenericSuperclass();
        }
        ParameterizedType pizedType = (ParameterizedType) t;
        return com.google.gson.internal.$Gson$Types.canonicalize(pizedType.getActualTypeArguments()[0]);
    }

    public void onResultsReady(DataListResults<E> dataListResults, boolean isNewSession) {

    }

    protected String getListKey() {
        return "List";
    }

    /**
     * Items appended after the page items, and only on the last page; the default adds none.
     */
    protected Collection<E> parseItems(JSONObject result) {
        return null;
    }

    /**
     * Parses the JSON array text under getListKey into the entity type from getEntityType; missing
     * or empty text gives null, which parseResponse treats as no items.
     */
    protected Collection<E> parseItemsPage(JSONObject result, boolean isNewSession) {
        String jsonArrayStr = result.optString(getListKey());
        return TextUtils.isEmpty(jsonArrayStr) ? null :
                JsonUtil.parseList(jsonArrayStr, getEntityType(this.getClass()));
    }

    /**
     * 首次加载时放在列表最前面的条目
     */
    protected Collection<E> parseExtraItems(JSONObject result) {
        return null;
    }

    /**
     * Blocks the calling thread until the request finishes. On interruption or a failed request
     * the future is cancelled and null is returned, which parseResponse passes on as null results.
     */
    private HttpJSONData fetchData() {
        DataFetchTask fetch = new DataFetchTask(this.url, params);
        FutureTask<HttpJSONData> ft = new FutureTask<HttpJSONData>(fetch);

        executor.execute(ft);
        try {
            return ft.get();
        } catch (InterruptedException e) {
            DebugLog.log("LimitOffsetDataListAdapter getResult Interrupted!");
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        ft.cancel(true);
        return null;
    }

    private static class DataFetchTask implements Callable {

        String url;
        Map<String, String> params;

        private AsyncRequestTask task;

        DataFetchTask(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;

            task = new AsyncRequestTask();
            // Synchronous mode lets request return the response directly, and call hands it to the
            // FutureTask.
            task.setSync(true);
        }

        public HttpJSONData fetch() {
            return task.request(this.url, this.params);
        }

        @Override
        public Object call() {
            return fetch();
        }
    }

    private int offsetFor(boolean freshStart) {
        return freshStart ? 0 : offset;
    }

    /**
     * A null response yields null. A non-200 status yields results holding only the error message
     * and status, leaving offset and noMore unchanged. For status 200 the values are the extra
     * head items (fresh start only), then the page items, then, on the last page, the items from
     * parseItems.
     */
    private DataListResults<E> parseResponse(HttpJSONData response, boolean freshStart) {
        DebugLog.log("datalistlayout getResultFromResponse");
        if (response == null) {
            return null;
        }
        JSONObject result = response.getResult();
        if (response.getStatus() != 200) { // 状态不是200,返回错误信息
            DataListResults<E> results = new DataListResults<>();
            results.errorMsg = result.optString("ErrorMsg");
            results.statusCode = response.getStatus();
            return results;
        }

        DataListResults<E> results = null;

        Collection<E> values = new ArrayList<E>();

        if (freshStart) {
            Collection<E> headItems = parseExtraItems(result);
            if (headItems != null) {
                values.addAll(headItems);
            }
        }

        int total = parseTotal(result);

        Collection<E> items = parseItemsPage(result, freshStart);
        if ((items != null) && (items.size() > 0)) {
            values.addAll(items);
        }

        int offset = offsetFor(freshStart);

        results = new DataListResults<E>();
        // The page is the last when its offset plus the page size reaches the total. Example with
        // pageSize 20 and total 45: offsets 0 and 20 leave noMore false, and offset 40 gives 60 >=
        // 45, which sets it.
        if (offset + pageSize >= total) {
            noMore = true;
            results.noMoreItem= true;
            Collection<E> tailItems = parseItems(result);
            if (tailItems != null) {
                values.addAll(tailItems);
            }
        } else {
            noMore = false;
        }
        results.values = values;
        results.count = values.size();
        results.statusCode = 200;
        DebugLog.log("datalistlayout getResultFromResponse offset = "+ this.offset);
        // Advances by a full page, however many items came back.
        this.offset += pageSize;

        return results;

    }

    /**
     * A fresh start resets the offset to 0 before it is written into the params; otherwise the
     * offset stored by the previous response is sent.
     */
    public DataListResults<E> loadPage(boolean freshStart) {
        DebugLog.log("datalistlayout start ");
        if (freshStart) {
            this.offset = 0;
        }
        params.put("offset", String.valueOf(offsetFor(freshStart)));
        params.put("limit", String.valueOf(pageSize));
        return parseResponse(fetchData(), freshStart);
    }

    @Override
    public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
        // The footer row at the end is left unbound.
        if (noMore || position + 1 != getItemCount()) {
            // 最后一项的时候,应该是没有事件
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public com.chad.library.adapter.base.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the footer type from getItemViewType; it gets the list_more_item layout.
        return viewType == -1 ? createFooterHolder(parent) : super.onCreateViewHolder(parent, viewType);
    }

    private com.chad.library.adapter.base.BaseViewHolder createFooterHolder(ViewGroup parent) {
        return createBaseViewHolder(parent, R.layout.list_more_item);
    }

    @Override
    public int getItemCount() {
        // Empty data gives zero rows, so no lone footer shows; otherwise there is one extra row
        // until noMore. Example: 20 items with more to load gives 21.
        int count = super.getItemCount();
        if (count == 0) {
            count = 0;
        } else if (!noMore) {
            //end not reached
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (noMore || position + 1 != getItemCount()) {
            viewType = super.getItemViewType(position);
        } else {
            viewType = -1;
        }
        return viewType;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Items implementing MultiItemEntity supply their own type, and all others share -255.
        Object data = mData.get(position);
        int viewType;
        if (data instanceof com.chad.library.adapter.base.entity.MultiItemEntity) {
            viewType = ((com.chad.library.adapter.base.entity.MultiItemEntity) data).getItemType();
        } else {
            viewType = -255;
        }
        return viewType;
    }

    @Override
    protected com.chad.library.adapter.base.BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    /**
     * Throws if no layout was registered for the type, or none at all, so every type that occurs
     * needs setLayoutId first.
     */
    private int getLayoutId(int viewType) {
        return layoutIdByType.get(viewType).intValue();
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder convertor, E data) {
        convertItem(convertor, data);
    }

    protected void setLayoutId(int type, int resId) {
        if (layoutIdByType == null) {
            layoutIdByType = new SparseArray<>();
        }
        layoutIdByType.put(type, resId);
    }

    /**
     * Registers the layout for type -255, which getDefItemViewType gives to items that are not
     * MultiItemEntity.
     */
    protected void registerFooterLayout(int layoutId) {
        setLayoutId(-255, layoutId);
    }

    protected abstract void convertItem(com.chad.library.adapter.base.BaseViewHolder holder, E data);

    /**
     * Adds list after the items and redraws the list.
     */
    public void appendData(List<E> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts list in front of the item at startIndex and redraws the list.
     */
    public void insertData(int startIndex, List<E> list) {
        mData.addAll(startIndex, list);
        notifyDataSetChanged();
    }
}
