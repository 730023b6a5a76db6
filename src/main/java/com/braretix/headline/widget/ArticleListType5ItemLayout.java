/*
 * Binds one article row with one cover image, a highlighted title, the shared bottom bar, an
 * image-count badge, an optional author strip and a divider. Each bind sets every view on both of
 * its branches, so a reused row carries no state over from the previous item. The read style greys
 * the title and the bottom bar together. The views come from onFinishInflate, so the row must be
 * inflated from XML that holds these ids.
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

public class ArticleListType5ItemLayout extends LinearLayout {
	TextView contentTv;
	SimpleDraweeView cover0Img;
	ArticleListVideoBottomLayout bottomLayout;
	TextView picCountTv;
	View line;
	private TaUserLayout taUserLayout;

	/**
	 * Never changed in this class, so the author strip depends only on the item's author data.
	 */
	private boolean taUserEnabled = true;

	public ArticleListType5ItemLayout(Context context) {
		super(context);
	}

	public ArticleListType5ItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleListType5ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void setUnreadStyle() {
		contentTv.setTextColor(getResources().getColor(R.color.common_black));
		bottomLayout.setUnreadState();
	}

	/**
	 * Takes effect only until the next bindData, which sets the divider from the item again.
	 */
	public void hideLine() {
		line.setVisibility(GONE);
	}

	public void bindData(ArticleItemData item, boolean showDislike, boolean showRead, String keyWord, ArticleListVideoBottomLayout.DislikeListener dl) {
		// The keyword is highlighted within the title, and the result is parsed as HTML, so markup
		// in it is rendered.
		Spanned text = Html.fromHtml(TextFormatter.highlightText("", item.getTitle(), keyWord));
		contentTv.setText(text);

		// Needs a non-null cover list with at least one entry, or this throws.
		cover0Img.setImageURI(item.getCover().get(0));

		// Pinned items (isTop == 1) never show the dislike control.
		showDislike = item.getIsTop() == 1 ? false : showDislike;
		bottomLayout.bindData(item, showDislike, dl);
		// The grey style needs both the caller's flag and the item's read state; any other case
		// restores the unread colours.
		if (showRead && item.isRead()) {
			setReadStyle();
		} else {
			setUnreadStyle();
		}
		// Shown only for a positive image count; zero or less hides the badge.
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
		// The item's own flag decides the divider on every bind.
		if (item.isNotNeedLine()) {
			line.setVisibility(GONE);
		} else {
			line.setVisibility(VISIBLE);
		}
	}

	/**
	 * Public, so callers can grey a row after binding, for example once it has been opened; it
	 * changes the title and the bottom bar together.
	 */
	public void setReadStyle() {
		contentTv.setTextColor(getResources().getColor(R.color.gray));
		bottomLayout.setReadState();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentTv = (TextView) findViewById(R.id.content_tv);
		cover0Img = (SimpleDraweeView) findViewById(R.id.cover0_img);
		bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
		picCountTv = (TextView) findViewById(R.id.pic_count_tv);
		taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);
		line = findViewById(R.id.line);
	}
}
