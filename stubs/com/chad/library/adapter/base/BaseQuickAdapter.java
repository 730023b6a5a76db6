package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry):
 * a RecyclerView adapter over a list. Subclasses pick the item layout for each view type in
 * onCreateDefViewHolder and fill each row in convert.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mData;

    public BaseQuickAdapter() {
        mData = new ArrayList<>();
    }

    /** Fills the row of holder with item. */
    protected abstract void convert(BaseViewHolder helper, T item);

    /** Makes the holder for a view type, usually with createBaseViewHolder(parent, layoutId). */
    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    /** The view type of the item at position; 0 unless a subclass tells the types apart. */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /** Inflates layoutResId into parent (not attached) and wraps it in a holder. */
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list (null gives an empty one) and redraws. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Appends newData at the end. */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
    }

    /** Replaces the item at index. */
    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }
}
