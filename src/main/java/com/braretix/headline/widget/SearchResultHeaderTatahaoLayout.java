/*
 * Builds the search result header rows for TaTaHaoInfo entries. Each row shows an icon, a
 * highlighted name and an optional description, and opens TaTaPageActivity with the entry's id. It
 * follows the same pattern as the channel header: the container is found in onFinishInflate, and
 * bindTatahao clears and rebuilds every row.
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
import com.braretix.headline.TaTaPageActivity;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.TaTaHaoInfo;
import com.braretix.headline.utils.TextFormatter;

import java.util.ArrayList;

public class SearchResultHeaderTatahaoLayout extends LinearLayout {
    private LinearLayout tatahaoContainer;
    public SearchResultHeaderTatahaoLayout(Context context) {
        super(context);
    }

    public SearchResultHeaderTatahaoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultHeaderTatahaoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list from articleData must be non-null. An empty list leaves the container empty after
     * clearing.
     */
    public void bindTatahao(ArticleItemData articleData,String style){
        final ArrayList<TaTaHaoInfo> tatahaos = articleData.getSearchResultTatahaoList();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps repeated binds from stacking duplicate rows.
        tatahaoContainer.removeAllViews();
        for(int i = 0;i<tatahaos.size();i++){
            final TaTaHaoInfo tatahao = tatahaos.get(i);
            View item = inflater.inflate(R.layout.item_search_tatahao,null);
            SimpleDraweeView draweeView = (SimpleDraweeView)item.findViewById(R.id.iv_header);
            TextView textView = (TextView)item.findViewById(R.id.tv_header_name);
            TextView numText = (TextView)item.findViewById(R.id.tv_header_num);
            draweeView.setImageURI(tatahao.getTaIcon());
            // The name goes through the same highlightText and Html.fromHtml path as the channel
            // names.
            textView.setText(Html.fromHtml(TextFormatter.highlightText("", tatahao.getTaName(), style)));
            // The description goes into the view with the id tv_header_num, and that view is
            // hidden when the description is empty.
            if(TextUtils.isEmpty(tatahao.getTaDescription())){
                numText.setVisibility(GONE);
            }else{
                numText.setText(tatahao.getTaDescription());
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaTaPageActivity.start(getContext(), tatahao.getTaId());
                }
            });
            tatahaoContainer.addView(item);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container id matches the one the channel header uses, so this layout's XML must also
        // provide ll_channel_container.
        tatahaoContainer = (LinearLayout)findViewById(R.id.ll_channel_container);
    }
}
