/*
 * Binds one article row with a single cover image, whose badge and play icon follow the item's
 * content type. An article shows neither, a picture set shows its image count on a gallery
 * background, and a video shows its length plus a play icon. The title is highlighted and parsed
 * as HTML, and the first bottom bar always carries the bar data while the second container stays
 * hidden. The author strip and divider are set on every bind, as in the other list rows. The views
 * come from onFinishInflate, so the row must be inflated from a layout with these ids.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.DensityUtils;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.AppEnums.ContentType;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.view.TaUserLayout;

public class ArticleListType2ItemLayout extends LinearLayout {
    private TextView contentTv;
    private SimpleDraweeView coverImg;
    private TextView timeTv;
    private TextView subjectTv;
    private ImageView videoStartImg;
    private ArticleListVideoBottomLayout bottomLayout1;
    private ArticleListVideoBottomLayout bottomLayout2;
    private RelativeLayout bottomLayout2Container;
    private TaUserLayout taUserLayout;

    private int coverWidth;
    private View line;

    /**
     * Never changed here, so the author strip follows only the item's author data.
     */
    private boolean taUserEnabled = true;

    public ArticleListType2ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType2ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType2ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUnreadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.common_black));
    }

    public void setReadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.gray));
    }

    public void bindData(ArticleItemData item, boolean showDislike, boolean showRead, String keyWord, ArticleListVideoBottomLayout.DislikeListener dl) {

        // When the type code is unknown, the lookup gives null and the switch is skipped. The
        // badge and play icon then keep whatever a previous bind left on a reused row.
        ContentType articleType = ContentType.byCode.get(item.getType());
        if (articleType != null) {
            switch (articleType) {
                case ARTICLE:
                    timeTv.setVisibility(GONE);
                    videoStartImg.setVisibility(GONE);
                    break;
                case PIC:
                    timeTv.setVisibility(VISIBLE);
                    // The count is turned into a string because setText with an int would be read
                    // as a resource id.
                    timeTv.setText(String.valueOf(item.getAtlasCount()));
                    timeTv.setBackgroundResource(R.mipmap.tuji3x);
                    videoStartImg.setVisibility(GONE);
                    break;
                case VIDEO:
                    timeTv.setVisibility(VISIBLE);
                    // The video length comes from getTypeLen as it is, with no formatting here.
                    timeTv.setText(item.getTypeLen());
                    timeTv.setBackgroundResource(R.mipmap.touming);
                    videoStartImg.setVisibility(VISIBLE);
                    break;
                default:
                    timeTv.setVisibility(GONE);
                    videoStartImg.setVisibility(GONE);
                    break;
            }
        }
        Spanned text = Html.fromHtml(TextFormatter
                .highlightText("",
                        item.getTitle(), keyWord));
        contentTv.setText(text);

        // Needs a non-null cover list with at least one entry. An empty first URL leaves the
        // previous image in place instead of clearing it.
        if (!TextUtils.isEmpty(item.getCover().get(0))) {
            coverImg.setImageURI(item.getCover().get(0));
        }
        // Pinned items (isTop == 1) never get the dislike control.
        showDislike = item.getIsTop() == 1 ? false : showDislike;
        bottomLayout1.bindData(item, showDislike, dl);
        // This row always uses the first bottom bar and hides the second bar's container, whatever
        // the content type.
        bottomLayout1.setVisibility(VISIBLE);
        bottomLayout2Container.setVisibility(GONE);


        // Read styling needs both the caller's flag and the item's read state. In this class only
        // the title colour changes, not the bottom bar.
        if (showRead && item.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }

        if (taUserEnabled && item.getMySubscribeTaTaHao() != null) {
            taUserLayout.setVisibility(VISIBLE);
            taUserLayout.setListItemData(item.getMySubscribeTaTaHao());
        } else {
            taUserLayout.setVisibility(GONE);
        }
        // Set on both branches, so a reused row never keeps the previous item's divider state.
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
        coverImg = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeTv = (TextView) findViewById(R.id.time_tv);
        subjectTv = (TextView) findViewById(R.id.subject_tv);
        videoStartImg = (ImageView) this.findViewById(R.id.video_start_img);
        bottomLayout1 = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout1);
        bottomLayout2 = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout2);
        bottomLayout2Container = (RelativeLayout)
                findViewById(R.id.bottom_layout2_container);
        taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);

        coverWidth = (int) (DensityUtils.dip2px(getContext(), 106.0F) / 1.5);

        line = findViewById(R.id.line);
    }
}
