/*
 * Shows a list of category tags in a flow layout, one tag view per entry, through an adapter built
 * on the data list. Tapping a tag opens the channel search screen for that tag's name.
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
import com.braretix.headline.data.CateData;

import java.util.ArrayList;
import java.util.List;

public class ArticleListTagsLayout extends LinearLayout {
    private FlowLayout tagLayout;

    public ArticleListTagsLayout(Context context) {
        super(context);
    }

    public ArticleListTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListTagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reuses convertView when one is given and inflates tag_item_layout only when it is null, then
     * sets the name and the click target for this position.
     */
    private BaseListAdapter<CateData> createTagAdapter(List<CateData> list) {
        return new BaseListAdapter<CateData>(list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CateData cate = mList.get(position);
                if (convertView == null) {
                    convertView = ((LayoutInflater) ArticleListTagsLayout.this.getContext().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE)).inflate
                            (R.layout.tag_item_layout, parent, false);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);
                tv.setText(cate.getName());
                // Attached again on every bind, so a reused view always opens the channel of the
                // tag now at its position.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchDetailsChannelActivity.launch(view.getContext(), cate.getName(), 2);
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before setData, which uses tagLayout directly.
        tagLayout = (FlowLayout) findViewById(R.id.tagLayout);
    }

    /**
     * A null or empty list leaves the current adapter and tags as they are, rather than clearing
     * them.
     */
    public void setData(ArrayList<CateData> list) {
        if (list != null && list.size() > 0) {
            tagLayout.setAdapter(createTagAdapter(list));
        }
    }
}
