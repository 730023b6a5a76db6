package com.obdeno.common.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List; subclasses only build the row view in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> mList;

    public BaseListAdapter(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
