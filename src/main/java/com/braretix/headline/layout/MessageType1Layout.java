/*
 * Renders one message that refers to an article and opens that article when its content area is
 * tapped. onFinishInflate finds the child views; setData fills the title with a highlighted count,
 * the date and two texts, shows or hides the cover, and uses the article type code, mapped through
 * AppEnums.ContentType.byCode, twice: first to choose the picture-count or video-start badge, then
 * at tap time to choose the activity to launch. setData hides both badges before choosing, so
 * values from an earlier call are cleared.
 */
package com.braretix.headline.layout;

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
import com.gardato.aqq.R;
import com.braretix.headline.NewsDetailActivity;
import com.braretix.headline.PicDetailActivity;
import com.braretix.headline.VideoArticleActivity;
import com.braretix.headline.data.MessageData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.TextFormatter;

public class MessageType1Layout extends LinearLayout {

    private TextView mMsgTitleTv;
    private TextView mTimeTv;
    private TextView mDataTitleTv;
    private TextView mDataContentTv;
    private TextView mPicCountTv;
    private SimpleDraweeView mCoverImg;
    private RelativeLayout mContentLayout;
    private ImageView mVideoImg;

    public MessageType1Layout(Context context) {
        super(context);
    }

    public MessageType1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageType1Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMsgTitleTv = (TextView) findViewById(R.id.message_title_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mDataTitleTv = (TextView) findViewById(R.id.data_title_tv);
        mDataContentTv = (TextView) findViewById(R.id.data_content_tv);
        mPicCountTv = (TextView) findViewById(R.id.pic_count_tv);
        mCoverImg = (SimpleDraweeView) findViewById(R.id.data_cover_img);
        mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        mVideoImg = (ImageView) findViewById(R.id.video_start_img);
    }

    public void setData(final MessageData data) {
        // The count goes to TextFormatter.highlightText as a string with an empty first argument,
        // and the result is parsed by Html.fromHtml so any markup in it shows as styled text.
        Spanned spanned = Html.fromHtml(TextFormatter.highlightText("", data.getTitle(), String.valueOf(data.getCount())));
        mMsgTitleTv.setText(spanned);
        mTimeTv.setText(data.getDate());
        mDataTitleTv.setText(data.getCont());
        mDataContentTv.setText(data.getArticleTitle());
        // TextUtils.isEmpty treats null and "" alike, so either hides the cover view instead of
        // loading it.
        if (TextUtils.isEmpty(data.getArticleCover())) {
            mCoverImg.setVisibility(GONE);
        } else {
            mCoverImg.setVisibility(VISIBLE);
            mCoverImg.setImageURI(data.getArticleCover());
        }
        // Both badges start hidden on every call, so a badge from a previous message does not stay
        // when the same view is filled again.
        mVideoImg.setVisibility(GONE);
        mPicCountTv.setVisibility(GONE);
        // A type code with no ContentType mapping gives null, which skips the switch and leaves
        // both badges hidden.
        AppEnums.ContentType contentType = AppEnums.ContentType.byCode.get(data.getArticleType());
        if (contentType != null) {
            switch (contentType) {
                case ARTICLE:
                    break;
                case PIC:
                    // A zero or negative count keeps the badge hidden; a count of 5 shows "5".
                    if (data.getAtlasCount() > 0) {
                        mPicCountTv.setVisibility(VISIBLE);
                        mPicCountTv.setText(String.valueOf(data.getAtlasCount()));
                    }
                    break;
                case VIDEO:
                    mVideoImg.setVisibility(VISIBLE);
                    // For video the cover view is made visible even without a cover URI, undoing
                    // the GONE set above.
                    if (TextUtils.isEmpty(data.getArticleCover())) {
                        mCoverImg.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        // Each setData call replaces this listener, so a tap always uses the data from the latest
        // call.
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is looked up again at tap time; an unmapped code makes the tap do
                // nothing, and ARTICLE, PIC and VIDEO each open a different activity with the
                // article id, VIDEO also passing the video URL and cover.
                AppEnums.ContentType contentType = AppEnums.ContentType.byCode.get(data.getArticleType());
                if (contentType != null) {
                    switch (contentType) {
                        case ARTICLE:
                            NewsDetailActivity.launch(view.getContext(), data.getArticleId());
                            break;
                        case PIC:
                            PicDetailActivity.start(view.getContext(), data.getArticleId());
                            break;
                        case VIDEO:
                            VideoArticleActivity.launch(view.getContext(), data.getArticleId(), data.getVideoUrl(), data.getArticleCover());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


}
