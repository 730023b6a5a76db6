/*
 * Renders a notification row for two message kinds and routes taps either to a scheme handler or
 * to a red bag dialog. The MessageType2Data setData fills texts, resets color, badge and click
 * listener, picks an icon by style type and, for styles 21 and 24, shows the red bag image
 * matching the bonus status; actionScheme then installs the tap handler. The MessageType3Data
 * overload uses a fixed icon and always routes taps through the scheme. A successful opening
 * updates the data object and the image together, so later taps show the opened bag.
 */
package com.braretix.headline.layout;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.WebSchemeRedirect;
import com.braretix.headline.data.MessageType2Data;
import com.braretix.headline.data.MessageType3Data;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.view.RedBagDialog;

public class MessageType2Layout extends LinearLayout {

    private TextView mMsgTitleTv;
    private TextView mTimeTv;
    private TextView mDataContentTv;
    private ImageView mCoverImg;
    private ImageView mHongbaoImg;
    private View mRootLayout;
    private View mLineView;

    public MessageType2Layout(Context context) {
        super(context);
    }

    public MessageType2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageType2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Replaces the root view's click listener; styles 21 and 24 go to openRedBag, any other style
     * follows the scheme only when it is non-empty.
     */
    private void actionScheme(final MessageType2Data data) {

        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // style types 21 and 24 are red bag messages
                if (data.getStyleType() == 21 || data.getStyleType() == 24) {
                    openRedBag(data);
                } else {
                    if (!TextUtils.isEmpty(data.getScheme())) {
                        // The context is cast to Activity, so this view must be inflated with an
                        // Activity context or the tap throws ClassCastException.
                        WebSchemeRedirect.handleWebClick((Activity) getContext(), Uri.parse(data.getScheme()), null, true, false);
                    }
                }
            }
        });
    }

    /**
     * Unlike actionScheme there is no red bag branch; an empty or null scheme makes the tap do
     * nothing.
     */
    private void actionType3Scheme(final MessageType3Data data) {
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(data.getScheme())) {
                    // Same Activity cast as in actionScheme, with the same requirement on the
                    // context.
                    WebSchemeRedirect.handleWebClick((Activity) getContext(), Uri.parse(data.getScheme()), null, true, false);
                }
            }
        });
    }

    /**
     * Bonus status 0 opens the unopened red bag dialog; any other value shows the already opened
     * bag with the stored cash.
     */
    private void openRedBag(final MessageType2Data data) {
        if (data.getBonusStatus() == 0) {
            RedBagDialog.createRedBagDialog(getContext(), data.getBonusTitle(), String.valueOf(data.getBonusId()), new RedBagDialog.RedBagListener() {
                @Override
                public void onFirstDialogDismiss() {

                }

                @Override
                public void afterOpen(String redBonusId, String money, int code, String msg) {
                    // Only code 200 for this message's own bonus counts; ids are compared as
                    // strings, so bonus id 42 matches "42". equals is called on redBonusId, so it
                    // must not be null here.
                    if (code == 200 && redBonusId.equals(String.valueOf(data.getBonusId()))) {
                        // Storing status 1 and the cash in data sends the next tap to the else
                        // branch of openRedBag, which shows the opened bag with this amount.
                        data.setBonusStatus(1);
                        data.setBonusCash(money);
                        refreshRedBag(1);
                    }
                }

                @Override
                public void onSecondDialogDismiss() {

                }
            }).show();
        } else {
            RedBagDialog.showOpenedRedBag(getContext(), data.getBonusTitle(), data.getBonusCash());
        }

    }

    /**
     * Status 0 shows the closed image; any other value, including the 1 set after opening, shows
     * the open one.
     */
    private void refreshRedBag(int status) {
        if (status == 0) {
            mHongbaoImg.setImageResource(R.mipmap.hongbao_msg);
        } else {
            mHongbaoImg.setImageResource(R.mipmap.hongbao_msg_open);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMsgTitleTv = (TextView) findViewById(R.id.title_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mDataContentTv = (TextView) findViewById(R.id.content_tv);
        mHongbaoImg = (ImageView) findViewById(R.id.img);
        mCoverImg = (ImageView) findViewById(R.id.icon_img);
        mRootLayout = findViewById(R.id.layout);
        mLineView = findViewById(R.id.line_view);
    }

    public void setData(final MessageType2Data data) {
        mMsgTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getDate());
        // Highlighting runs only when both the text and the highlight part are non-null; otherwise
        // the text is shown as is, and a null text turns into "null" through concatenation.
        if (data.getCont() != null && data.getHighLine() != null) {
            Spanned spanned = Html.fromHtml(TextFormatter.highlightText("", data.getCont(), data.getHighLine()));
            mDataContentTv.setText(spanned);
        } else {
            mDataContentTv.setText(""+ data.getCont());
        }
        // Color, red bag image and click listener are reset first, so values from an earlier
        // message do not carry over when the view is filled again.
        mMsgTitleTv.setTextColor(getResources().getColor(R.color.common_black));
        mHongbaoImg.setVisibility(GONE);
        mRootLayout.setOnClickListener(null);
        // Styles 11, 20 and 25 share one icon, and 18, 19, 22 and 23 share another; 21 and 24 show
        // the red bag; any other style keeps whatever icon the view already had.
        switch (data.getStyleType()) {
            case 11:
            case 20:
            case 25:
                mCoverImg.setImageResource(R.mipmap.xitongzhongzhi);
                break;
            case 18:
            case 19:
            case 22:
            case 23:
                mCoverImg.setImageResource(R.mipmap.jinbitongzhi);
                break;
            case 21:
            case 24:
                mHongbaoImg.setVisibility(VISIBLE);
                mCoverImg.setImageResource(R.mipmap.hongbaotongzhi);
                // The image follows the stored status, so a bag opened earlier is still drawn as
                // open.
                refreshRedBag(data.getBonusStatus());
                break;
            default:
                break;
        }
        // Runs after the reset above, so this listener replaces the null set there.
        actionScheme(data);

    }

    public void setData(final MessageType3Data data) {
        // This overload always sets the same icon and does not touch the title color or the red
        // bag image.
        mCoverImg.setImageResource(R.mipmap.xitongzhongzhi_red);
        mMsgTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getDate());
        if (data.getCont() != null && data.getHighLine() != null) {
            Spanned spanned = Html.fromHtml(TextFormatter.highlightText("", data.getCont(), data.getHighLine()));
            mDataContentTv.setText(spanned);
        } else {
            mDataContentTv.setText("" + data.getCont());
        }
        actionType3Scheme(data);
    }

    /**
     * true shows the separator view; false uses GONE, so it takes no layout space.
     */
    public void setLineVisible(boolean show) {
        mLineView.setVisibility(show ? VISIBLE : GONE);
    }


}
