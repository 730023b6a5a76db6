/*
 * Lists saved search keywords and lets each row run a search or delete itself from the
 * searchHistory table. Both row actions cast the Context to SearchActivity, so the adapter must be
 * built with that activity or the click throws ClassCastException. After a delete, the whole list
 * is reloaded from SearchHistoryDao, newest first, instead of removing one element.
 */
package com.braretix.headline.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.SearchActivity;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.search.db.SearchHistoryDao;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {


    private Context context;
    private List<String> items;
    private SearchHistoryDao historyDao;
    private LayoutInflater inflater = null;

    public HistoryAdapter(Context context, List<String> items) {
        super();
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historyDao = new SearchHistoryDao(context);
    }

    /**
     * Deletes every history row whose title equals this item, then replaces items with a fresh
     * query, so the list and the table stay in step even with duplicate titles.
     */
    private void removeItem(int position) {
        historyDao.deleteWhere("searchHistory", "title", items.get(position));
        items = historyDao.loadHistory();
        notifyDataSetChanged();
        SearchActivity activity = (SearchActivity) context;

        // The activity's views are rebuilt after every delete, and initToolbar also runs once the
        // history is empty.
        activity.initViews();
        if (items.size() == 0) {
            activity.initToolbar();
        }
    }

    public String getHistory(int position) {
        return items.get(position);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_search_history, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_item);
            holder.dividerView = (RelativeLayout) convertView.findViewById(R.id.search_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is captured when the row is bound, so a tap searches exactly what the row
        // shows.
        final String item = items.get(position);

        holder.titleView.setText(item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity activity = (SearchActivity) context;
                activity.search(item);
            }
        });

        // Listeners are set again on every bind so recycled rows do not keep handlers for other
        // items. This one captures position and reads items at click time, so it depends on the
        // list not shifting since the bind.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
                Logger.info("hhh---,position..." + position);
            }
        });

        // Hides the divider on the last row only. Both branches are needed because recycled rows
        // carry over the previous visibility.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView deleteView;
        RelativeLayout dividerView;
    }

}
