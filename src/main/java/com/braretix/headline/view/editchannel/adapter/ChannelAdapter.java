/*
 * Backs a list or grid of channels with a BaseAdapter over a CateData list that it holds by
 * reference, not as a copy, so changes the caller makes to that list show on the next redraw.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It labels each channel
 * with a plus sign and its name, and uses smaller text for names longer than three characters.
 * When firstItemVisible is false it hides the label of the first cell.
 */
package com.braretix.headline.view.editchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.CateData;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Public and shared with the caller; getChannels returns this same list, so edits through
     * either reference change what the adapter shows.
     */
    public List<CateData> channels;

    /**
     * 是否可见
     */
    boolean firstItemVisible = true;

    public ChannelAdapter(Context context, List<CateData> list) {
        super();
        this.context = context;
        this.channels = list;
    }

    /**
     * Returns null for a null or empty list, but any other out-of-range position reaches List.get
     * and throws; getView does not check for null, so a position must be below getCount.
     */
    public CateData getChannel(int position) {
        if (channels == null || channels.size() == 0)
            return null;
        return channels.get(position);
    }

    public List<CateData> getChannels() {
        return channels;
    }

    @Override
    public int getCount() {
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the channel itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the ViewHolder
        // stored in its tag saves repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text_item);
            holder.deleteView = (ImageView) convertView
                    .findViewById(R.id.iv_delete_item);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_subscribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateData cateData = getChannel(position);
        // Background, text, size and visibility are set on every call because a recycled row still
        // carries the previous channel's state.
        holder.textView.setBackgroundResource(R.drawable.channel_other_bg);//栏目背景
        String name = cateData.getName();
        holder.textView.setText("＋ " + name);
        holder.layout.setBackgroundResource(R.mipmap.pindaobeijing);

        // For example, a five-character name gets 12sp text and a three-character name gets 15sp.
        if (cateData.getName().length() > 3) {
            holder.textView.setTextSize(12);
        } else {
            holder.textView.setTextSize(15);
        }
        // INVISIBLE rather than GONE keeps the first cell's space, so the other cells do not
        // shift.
        if (!firstItemVisible && position == 0) {
            holder.textView.setText("");
            holder.textView.setVisibility(View.INVISIBLE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
        }
        // The delete icon is hidden for every row in this adapter.
        holder.deleteView.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        ImageView deleteView;
        RelativeLayout layout;
    }

}
