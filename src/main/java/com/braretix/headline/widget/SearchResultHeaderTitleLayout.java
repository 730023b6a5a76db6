/*
 * A LinearLayout with nothing added, whose content comes only from its XML.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.braretix.headline.data.ArticleItemData;

public class SearchResultHeaderTitleLayout extends LinearLayout {
    public SearchResultHeaderTitleLayout(Context context) {
        super(context);
    }

    public SearchResultHeaderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultHeaderTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The argument is ignored, so calling this changes nothing on screen.
     */
    public void setData(ArticleItemData articleData){
    }
}
