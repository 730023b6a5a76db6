/*
 * Binds one article row with up to three cover thumbnails, a highlighted title, a shared bottom
 * bar, an image-count badge, an optional author strip and a divider. The number of cover URLs
 * decides how many thumbnails are filled. Unused slots are made invisible rather than gone, so the
 * filled ones keep their positions and sizes. The read style greys both the title and the bottom
 * bar.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.view.TaUserLayout;

public class ArticleListType3ItemLayout extends LinearLayout {
    private TextView contentTv;
    private SimpleDraweeView cover0Img;
    private SimpleDraweeView cover1Img;
    private SimpleDraweeView cover2Img;
    private ArticleListVideoBottomLayout bottomLayout;
    private TextView picCountTv;
    private View line;
    private TaUserLayout taUserLayout;

    /**
     * Never changed in this class, so only the item's author data decides the strip.
     */
    private boolean taUserEnabled = true;

    public ArticleListType3ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUnreadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.common_black));
        bottomLayout.setUnreadState();
    }

    public void setReadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.gray));
        bottomLayout.setReadState();
    }

    public void bindData(ArticleItemData item, boolean showDislike, boolean showRead, String keyWord, ArticleListVideoBottomLayout.DislikeListener dl) {

        // The keyword is highlighted inside the title, and the result is parsed as HTML before
        // display.
        Spanned text = Html.fromHtml(TextFormatter.highlightText("", item.getTitle(), keyWord));
        contentTv.setText(text);


        // The first slot is always filled and never hidden. For example, two URLs fill slots 0 and
        // 1 and make slot 2 invisible. A list of size 0 or more than 3 matches no case and leaves
        // all three slots as the last bind left them; a null list throws here.
        switch (item.getCover().size()) {
            case 3:
                cover0Img.setImageURI(item.getCover().get(0));
                cover1Img.setVisibility(VISIBLE);
                cover1Img.setImageURI(item.getCover().get(1));
                cover2Img.setVisibility(VISIBLE);
                cover2Img.setImageURI(item.getCover().get(2));
                break;
            case 2:
                cover0Img.setImageURI(item.getCover().get(0));
                cover1Img.setVisibility(VISIBLE);
                cover1Img.setImageURI(item.getCover().get(1));
                // INVISIBLE, not GONE, keeps the empty slot's space so the row layout does not
                // shift.
                cover2Img.setVisibility(INVISIBLE);
                break;
            case 1:
                cover0Img.setImageURI(item.getCover().get(0));
                cover1Img.setVisibility(INVISIBLE);
                cover2Img.setVisibility(INVISIBLE);
                break;
        }
        // Pinned items (isTop == 1) never show the dislike control.
        showDislike = item.getIsTop() == 1 ? false : showDislike;
        bottomLayout.bindData(item, showDislike, dl);
        // Both the caller's flag and the item's read state are needed for the grey style;
        // otherwise the unread colours are set again.
        if (showRead && item.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }

        // The badge shows only for a positive count and is turned into a string, because an int
        // passed to setText would be taken as a resource id.
        if (item.getAtlasCount() > 0) {
            picCountTv.setVisibility(VISIBLE);
            picCountTv.setText(String.valueOf(item.getAtlasCount()));
        } else {
            picCountTv.setVisibility(GONE);
        }
        if (taUserEnabled && item.getMySubscribeTaTaHao() != null) {
            taUserLayout.setVisibility(VISIBLE);
            taUserLayout.setListItemData(item.getMySubscribeTaTaHao());
        } else {
            taUserLayout.setVisibility(GONE);
        }
        // The divider is set on every bind, so a reused row never keeps an earlier item's choice.
        if (item.isNotNeedLine()) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentTv = (TextView) findViewById(R.id.content_tv);
        cover0Img = (SimpleDraweeView) findViewById(R.id.cover0_img);
        cover1Img = (SimpleDraweeView) findViewById(R.id.cover1_img);
        cover2Img = (SimpleDraweeView) findViewById(R.id.cover2_img);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
        picCountTv = (TextView) findViewById(R.id.pic_count_tv);
        taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);
        line = findViewById(R.id.line);
    }
}
