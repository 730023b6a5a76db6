/*
 * Shows search result tags as a list, displaying each tag name as styled text made by
 * TextFormatter.highlightText with the current keyword and parsed by Html.fromHtml. updateResults
 * swaps the list and the keyword together, then refreshes.
 */
package com.braretix.headline.view.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.utils.TextFormatter;

import java.util.List;

public class SearchAdapter extends BaseAdapter {


    private Context context;
    private List<SearchResultData.TagBean> results;
    private LayoutInflater inflater = null;

    /**
     * Null until updateResults first runs, so rows bound through the constructor's list get a null
     * keyword.
     */
    private String keyword;

    public SearchAdapter(Context context, List<SearchResultData.TagBean> items) {
        super();
        this.results = items;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SearchResultData.TagBean getSearch(int position) {
        return results.get(position);
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show up on the next
     * redraw.
     */
    public void updateResults(List<SearchResultData.TagBean> results, String value) {
        this.results = results;
        this.keyword = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearch(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Html.fromHtml turns the returned markup into spans, so highlight tags are shown as
        // styling instead of literal text.
        Spanned span = Html.fromHtml(TextFormatter.highlightText("",results.get(position).getTagName(), keyword));
        holder.titleView.setText(span);
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
    }

}
