/*
 * Shows a search result's tags as clickable chips in a FlowLayout limited to two lines. setData
 * either hides the FlowLayout or gives it a new adapter built from the article's tag list. Each
 * chip opens SearchDetailsChannelActivity for its tag name.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.widget.FlowLayout;
import com.gardato.aqq.R;
import com.braretix.headline.SearchDetailsChannelActivity;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.TagInfoData;
import com.braretix.headline.utils.Logger;

import java.util.List;

/**
 * 文章搜索列表
 */
public class SearchResultHeaderTagLayout extends LinearLayout {
    private FlowLayout tagLayout;
    private ArticleItemData articleData;


    public SearchResultHeaderTagLayout(Context context) {
        super(context);
    }

    public SearchResultHeaderTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultHeaderTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The adapter reuses convertView when given one and inflates tag_item_layout otherwise.
     */
    private BaseListAdapter<TagInfoData> createAdapter(List<TagInfoData> list) {

        return new BaseListAdapter<TagInfoData>(list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // mList is the list handed to the BaseListAdapter constructor, so positions index
                // the article's tag list directly.
                final TagInfoData mTagLayoutItem = mList.get(position);
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) SearchResultHeaderTagLayout.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.tag_item_layout, parent, false);
                }
                Logger.info("hhh---,mTagLayoutItem = " + mTagLayoutItem.getTagName());
                TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
                textView.setText(mTagLayoutItem.getTagName());
                // A new listener is set on every bind, so a reused view opens the tag at its
                // current position rather than an earlier one.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 here, while the channel header passes 1 for channel names.
                        SearchDetailsChannelActivity.launch(SearchResultHeaderTagLayout.this.getContext(), mTagLayoutItem.getTagName(), 2);
                    }
                });
                return convertView;
            }
        };
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagLayout = (FlowLayout) findViewById(R.id.tagLayout);
    }

    /**
     * A null or empty tag list hides the FlowLayout. Otherwise each call installs a new adapter
     * over the current list.
     */
    public void setData(ArticleItemData articleData) {
        this.articleData = articleData;
        if (articleData.getSearchResultTagList() != null && articleData.getSearchResultTagList().size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            // How many chips fit on two lines is decided by FlowLayout.
            tagLayout.setMaxLines(2);
            tagLayout.setAdapter(createAdapter(articleData.getSearchResultTagList()));
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

}
