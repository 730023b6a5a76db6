/*
 * Shows one article row (a cover image, the title and the site name) from an ArticleItemData. The
 * child views are looked up once in onFinishInflate and filled by setData, so setData must only be
 * called on an inflated layout.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;

public class MoreArticleItemLayout extends RelativeLayout {
    private SimpleDraweeView imageView;
    private TextView titleView, siteNameView;

    public MoreArticleItemLayout(Context context) {
        super(context);
    }

    public MoreArticleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreArticleItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (SimpleDraweeView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title_tv);
        siteNameView = (TextView) findViewById(R.id.sitename_tv);
    }

    public void setData(ArticleItemData articleItemData) {
        // Only the first cover URL is shown. A null or empty cover list sets the image to GONE, so
        // it takes no room in the row.
        if (articleItemData.getCover() != null && articleItemData.getCover().size() > 0) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageURI(articleItemData.getCover().get(0));
        } else {
            imageView.setVisibility(GONE);
        }

        titleView.setText(articleItemData.getTitle());
        siteNameView.setText(articleItemData.getSiteName());
    }
}
