package com.braretix.headline.view.editchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.CateData;

import java.util.ArrayList;

/**
 * Adapter of the user's own channels in the channel editor. The selected channel's name is red.
 * In edit mode every channel but the first shows the delete mark. A channel not yet visible
 * (still flying in from the other grid), and the cell being dragged, are left blank.
 */
public class UserChannelAdapter extends ChannelAdapter {

    private Context context;
    private boolean editMode;
    private int hiddenPosition = -1;

    public UserChannelAdapter(Context context, ArrayList<CateData> channels, boolean editMode) {
        super(context, channels);
        this.context = context;
        this.editMode = editMode;
    }

    public void addChannel(CateData channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Moves the channel at from to to, shifting the ones between; the moved cell stays blank.
     */
    public void moveChannel(int from, int to) {
        channels.add(to, channels.remove(from));
        hiddenPosition = to;
        notifyDataSetChanged();
    }

    /**
     * Blanks the cell at position, or none for -1.
     */
    public void setHiddenPosition(int position) {
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        }
        CateData channel = getChannel(position);
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        ImageView deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_item);
        textView.setText(channel.getName());
        // Names longer than 3 characters use 12sp, as in the other grid.
        textView.setTextSize(channel.getName().length() > 3 ? 12 : 15);
        textView.setTextColor(context.getResources().getColor(
                channel.isSelected() ? R.color.common_red : R.color.common_black));
        deleteView.setVisibility(editMode && position != 0 ? View.VISIBLE : View.GONE);
        convertView.setVisibility(channel.isVisibile() && position != hiddenPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
