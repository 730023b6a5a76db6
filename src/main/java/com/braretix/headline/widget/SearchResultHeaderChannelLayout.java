/*
 * Builds the channel part of a search result header, with one inflated row per channel (icon,
 * highlighted name, optional favorite count). Each row opens SearchDetailsChannelActivity. The
 * container is found in onFinishInflate, and bindChannels rebuilds all rows on every call.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.SearchDetailsChannelActivity;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.ChannelInfoData;
import com.braretix.headline.utils.TextFormatter;

import java.util.ArrayList;

public class SearchResultHeaderChannelLayout extends LinearLayout{
    /**
     * The LinearLayout that receives the rows, found by id in onFinishInflate.
     */
    private LinearLayout channelContainer;

    public SearchResultHeaderChannelLayout(Context context) {
        super(context);
    }

    public SearchResultHeaderChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultHeaderChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The channel list from articleData must be non-null, or size() throws. An empty list just
     * leaves the container empty.
     */
    public void bindChannels(ArticleItemData articleData,String style){
        final ArrayList<ChannelInfoData> channels = articleData.getSearchResultChannelList();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first means a rebind replaces the rows instead of adding more.
        channelContainer.removeAllViews();
        for(int i = 0;i<channels.size();i++){
            final ChannelInfoData channel = channels.get(i);
            View item = inflater.inflate(R.layout.item_search_channel,null);
            SimpleDraweeView draweeView = (SimpleDraweeView)item.findViewById(R.id.iv_header);
            TextView textView = (TextView)item.findViewById(R.id.tv_header_name);
            TextView numText = (TextView)item.findViewById(R.id.tv_header_num);
            draweeView.setImageURI(channel.getTagIcon());
            // highlightText gets an empty first argument, the channel name and the caller's style.
            // Its result is parsed as HTML, so markup it emits shows as formatted text.
            textView.setText(Html.fromHtml(TextFormatter.highlightText("", channel.getChannelName(), style)));
            // Rows are freshly inflated on each pass, so hiding the count for one channel never
            // carries over to another.
            if(TextUtils.isEmpty(channel.getTagFavoriteCount())){
                numText.setVisibility(GONE);
            }else{
                numText.setText(channel.getTagFavoriteCount());
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the channel name and 1. The tag header passes 2 to the same launcher
                    // for tag names.
                    SearchDetailsChannelActivity.launch(getContext(),channel.getChannelName(),1);
                }
            });
            channelContainer.addView(item);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        channelContainer = (LinearLayout)findViewById(R.id.ll_channel_container);
    }

}
