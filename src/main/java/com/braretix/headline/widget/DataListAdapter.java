/*
 * Builds a ListView adapter over an in-memory item list, with an optional "more" row at the end
 * and optional placeholder rows. The private InnerAdapter answers the list's queries by calling
 * back into the outer class. getCount adds one row while allLoaded is false, and that last row
 * gets type ITEM_VIEW_TYPE_IGNORE and a fresh footer view. Every other row goes through
 * resolveItemViewType, createViewForType and bindItemIfValid. Subclasses supply item views and
 * binding, and page results through getResults and fetchResults. Changes to items, allLoaded or
 * loadingMore reach the list only after notifyChanged.
 */
package com.braretix.headline.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.gardato.aqq.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DataListAdapter<E> {

    public static abstract interface HeaderFooterFactory {
        abstract View createLeadingView(ViewGroup parent);

        abstract View createTrailingView(ViewGroup parent);
    }

    interface FooterBinder {
        public abstract void bind(View footer);
    }

    interface DataListObserver<E> {
    }

    private DataListObserver<E> dataSource;
    private final ArrayList<E> items = new ArrayList<E>();
    /**
     * Single adapter instance handed out by getAdapter; notifyChanged redraws through it.
     */
    private BaseAdapter adapter = new InnerAdapter();
    /**
     * While false, getCount appends one extra row after the items for the "more" footer.
     */
    private boolean allLoaded;
    private FooterBinder footerBinder;
    /**
     * Selects the trailing view type in resolveItemViewType; onLoadMoreFinished and
     * onRefreshFinished clear it and redraw.
     */
    private boolean loadingMore;
    private boolean loadMoreEnabled;

    private HeaderFooterFactory itemViewFactory;

    /**
     * Inflates the load-more row with parent as layout parent but not attached, so the list can
     * add it itself; getView calls this for the trailing row every time, since that row's type is
     * ITEM_VIEW_TYPE_IGNORE.
     */
    protected View createFooterView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.list_more_item, parent, false);
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract void bindItemView(View view, E item, int position, boolean scrolling);


    @Deprecated
    public DataListResults<E> getLegacyResults(boolean isNewQuery) {
        return null;
    }

    public DataListResults<E> getResults(boolean isNewQuery, boolean loadingFromCache) {
        return getLegacyResults(isNewQuery);
    }

    public void onResultsLoaded(DataListResults<E> results, boolean isNewQuery) {
    }

    void setDataSource(DataListObserver<E> source) {
        this.dataSource = source;
    }

    void setFooterBinder(FooterBinder binder) {
        this.footerBinder = binder;
    }

    /**
     * Appends without redrawing, so call notifyChanged afterwards; a null collection makes addAll
     * throw.
     */
    public final void addItems(Collection<E> items) {
        this.items.addAll(items);
    }

    /**
     * Placeholder rows are in play only when load-more is enabled and a factory for leading and
     * trailing views is set; every type calculation below branches on this.
     */
    boolean hasFooter() {
        return (loadMoreEnabled) && (itemViewFactory != null);
    }

    /**
     * By default only a new query that yields null or zero results counts as empty; a load-more
     * page with no items does not.
     */
    public boolean isEmptyResult(DataListResults<E> results, boolean isNewQuery, boolean loadingFromCache) {
        return isNewQuery && (results == null || results.count == 0);
    }

    /**
     * Types below getDataItemOffset are data rows, and placeholder rows add two more for the
     * leading and trailing views. Example with the default offset 1: data type 0, leading 1,
     * trailing 2, so the count is 3; without placeholders the count is 1, so getItemType must stay
     * below the offset.
     */
    final int countViewTypes() {
        int count = getDataItemOffset();
        return hasFooter() ? count + 2 : count;
    }

    public int getItemType(int positon) {
        return 0;
    }

    /**
     * With placeholders active, loadingMore gives offset+1 (trailing view), a null item gives the
     * offset itself (leading view), and anything else gets the subclass type. Example with offset
     * 1: while loading more, every position resolves to 2.
     */
    final int resolveItemViewType(int position) {
        int viewType;
        if (!hasFooter()) {
            viewType = getItemType(position);
        } else {
            viewType = getDataItemOffset();
            if (loadingMore) {
                viewType++;
            } else if (getItems().get(position) == null) {
                viewType += 0;
            } else {
                viewType = getItemType(position);
            }
        }

        return viewType;
    }

    /**
     * Turns a type from resolveItemViewType back into a view: the offset maps to the leading view,
     * offset+1 to the trailing view, and anything else to createItemView.
     */
    final View createViewForType(ViewGroup parent, int viewType) {
        View view;
        if (!hasFooter()) {
            view = createItemView(parent, viewType);
        } else {
            switch (viewType - getDataItemOffset()) {
                case 0:
                    view = itemViewFactory.createLeadingView(parent);
                    break;
                case 1:
                    view = itemViewFactory.createTrailingView(parent);
                    break;
                default:
                    view = createItemView(parent, viewType);
                    break;
            }
        }
        return view;
    }

    public int getDataItemOffset() {
        return 1;
    }

    /**
     * On an empty new query with placeholders active, the result is replaced by one null item
     * flagged noMoreItem, so the list shows a single leading placeholder row instead of nothing.
     * Example: null results become new results with values [null] and count 1.
     */
    final DataListResults<E> fetchResults(boolean isNewQuery, boolean loadingFromCache) {
        DataListResults<E> results = getResults(isNewQuery, loadingFromCache);
        if ((hasFooter()) && (isEmptyResult(results, isNewQuery, loadingFromCache))) {
            if (results == null) {
                results = new DataListResults();
            }
            results.values = new ArrayList<E>();
            results.values.add(null);
            results.count = 1;
            results.noMoreItem = true;
        }
        return results;
    }

    final void bindItemIfValid(View view, E data, int position, boolean scrolling) {
        // Only data-type rows are bound; placeholder rows keep whatever their factory produced.
        if (resolveItemViewType(position) < getDataItemOffset()) {
            bindItemView(view, data, position, scrolling);
        }
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * The flag check skips the redraw when no load-more was pending.
     */
    public void onLoadMoreFinished(DataListResults<E> results, boolean b) {
        if (loadingMore) {
            loadingMore = false;
            notifyChanged();
        }
    }

    public void onLoadingChanged(boolean loading) {
    }

    public final void clearItems() {
        this.items.clear();
    }

    /**
     * Same handling as onLoadMoreFinished.
     */
    public void onRefreshFinished(DataListResults<E> result, boolean b) {
        if (loadingMore) {
            loadingMore = false;
            notifyChanged();
        }
    }

    public void setAllLoaded(boolean loaded) {
        allLoaded = loaded;
    }


    public int getSectionStartPosition(int section) {
        return 0;
    }

    /**
     * When placeholder rows are possible the list is never reported empty, so the placeholder
     * stays visible.
     */
    public boolean isEmptyList() {
        return (!hasFooter()) && (items.isEmpty());
    }

    public int getSectionIndexForPosition(int position) {
        return 0;
    }

    public Object[] getSectionItems() {
        return new Object[0];
    }

    /**
     * Returns the live backing list; changes made through it show up after notifyChanged.
     */
    public final List<E> getItems() {
        return items;
    }

    public final ListAdapter getAdapter() {
        return adapter;
    }

    public final void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    private class InnerAdapter extends BaseAdapter implements SectionIndexer {
        InnerAdapter() {

        }

        /**
         * ITEM_VIEW_TYPE_IGNORE marks the trailing "more" row from getItemViewType; other types go
         * through the outer class.
         */
        private View createView(ViewGroup parent, int viewType) {
            return viewType == AdapterView.ITEM_VIEW_TYPE_IGNORE ? createFooterView(parent) : DataListAdapter.this.createViewForType(parent, viewType);
        }

        /**
         * The footer row goes to footerBinder if one is set. Data rows read the scrolling flag
         * from the parent's list_scrolling tag, where non-null means scrolling, and pass it to
         * bindItemIfValid.
         */
        private void bindView(ViewGroup parent, View convertView, int position) {
            if (getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_IGNORE) {
                if (footerBinder != null) {
                    footerBinder.bind(convertView);
                }
            } else {
                E data = getItem(position);
                boolean scrolling = parent.getTag(R.id.list_scrolling) != null;
                bindItemIfValid(convertView, data, position, scrolling);
            }
        }

        @Override
        public int getCount() {
            // Empty items give zero rows, so no lone footer shows; otherwise one footer row
            // follows the items until allLoaded. Example: 3 items, not all loaded, gives 4 rows.
            int count = items.size();
            if (count == 0) {
                count = 0;
            } else if (!allLoaded) {
                count++;
            }
            return count;
        }

        @Override
        public E getItem(int position) {
            E data = null;
            // The last row is the footer only while not all loaded, and it has no data, so null is
            // returned. Example: 3 items, count 4, position 3 gives null.
            if ((allLoaded) || (position + 1 != getCount())) {
                data  = items.get(position);
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The list never recycles the footer row.
            int viewType = AdapterView.ITEM_VIEW_TYPE_IGNORE;
            if ((allLoaded) || (position + 1 != getCount())) {
                viewType = resolveItemViewType(position);
            }
            return viewType;
        }

        @Override
        public int getPositionForSection(int section) {
            return getSectionStartPosition(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return getSectionIndexForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return getSectionItems();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // A new view is built when none is offered for reuse, and also for each footer row.
            if ((convertView == null) || (viewType == AdapterView.ITEM_VIEW_TYPE_IGNORE)) {
                convertView = createView(parent, viewType);
            }
            bindView(parent, convertView, position);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return countViewTypes();
        }

        @Override
        public boolean isEmpty() {
            return isEmptyList();
        }

        @Override
        public boolean isEnabled(int position) {
            return isItemEnabled(position);
        }
    }

}
