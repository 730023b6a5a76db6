/*
 * List item view for one ArticleItemData: after inflation it looks up its cover, title, second
 * text, like text and progress bar, and setItem then fills the two texts and loads the cover
 * image.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.Utility;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;

public class CollectListItemLayout extends RelativeLayout{

    private SimpleDraweeView mIvCover;
    private TextView mTvTitle;
    private TextView mTvStuff;
    private ProgressBar mProgressBar;
    private TextView mTvLike;

    public CollectListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so setItem must not be called
        // before onFinishInflate has run.
        mIvCover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStuff = (TextView) findViewById(R.id.tv_stuff);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    public void setItem(ArticleItemData item, boolean showLike) {
        mTvTitle.setText(Utility.formatText(item.getTitle()));
        mTvStuff.setText(Utility.formatText(item.getTitle()));
        // Only the first cover entry is loaded; the cover list must hold at least one element, or
        // get(0) throws.
        mIvCover.setImageURI(item.getCover().get(0));
    }

}
