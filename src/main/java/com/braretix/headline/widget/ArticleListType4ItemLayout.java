/*
 * Binds one video-style row with a single cover, a plain title, the shared bottom bar, a length
 * and play-count line, an optional author strip and a divider. Unlike the other rows, the title is
 * set as plain text with no keyword highlighting, and there is no read or unread styling.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.view.TaUserLayout;

public class ArticleListType4ItemLayout extends LinearLayout {
    TextView contentTv;
    SimpleDraweeView cover0Img;
    ArticleListVideoBottomLayout bottomLayout;
    TextView bottomTv;
    private TaUserLayout taUserLayout;

    private View line;

    /**
     * Never changed here, so the author strip follows only the item's author data.
     */
    private boolean taUserEnabled = true;

    public ArticleListType4ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType4ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType4ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only lasts until the next bindData, which sets the divider again from the item's flag.
     */
    public void hideLine() {
        line.setVisibility(GONE);
    }

    public void bindData(ArticleItemData item, boolean showDislike, String keyWord, ArticleListVideoBottomLayout.DislikeListener dl) {
        // Set as plain text, so any HTML in the title is shown as written, not rendered.
        contentTv.setText(item.getTitle());

        // Needs a non-null cover list with at least one entry, or this throws.
        cover0Img.setImageURI(item.getCover().get(0));

        // Pinned items (isTop == 1) never show the dislike control.
        showDislike = item.getIsTop() == 1 ? false : showDislike;
        bottomLayout.bindData(item, showDislike, dl);

        // With a view count, the line joins length and count: a length of "03:20" and a count of
        // "15" give "03:20 / 15播放". With an empty or null count, only the length is shown.
        if (!TextUtils.isEmpty(item.getViewCount())) {
            bottomTv.setText(item.getTypeLen() + " / " + item.getViewCount()
                    + "播放");
        } else {
            bottomTv.setText(item.getTypeLen());
        }

        if (taUserEnabled && item.getMySubscribeTaTaHao() != null) {
            taUserLayout.setVisibility(VISIBLE);
            taUserLayout.setListItemData(item.getMySubscribeTaTaHao());
        } else {
            taUserLayout.setVisibility(GONE);
        }
        if (item.isNotNeedLine()) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }

    public void reset() {

    }

    /**
     * The fields are filled here after inflation, and bindData and hideLine depend on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentTv = (TextView) findViewById(R.id.content_tv);
        cover0Img = (SimpleDraweeView) findViewById(R.id.cover0_img);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);
        taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);
        line = findViewById(R.id.line);
    }

}
