/*
 * Lays out a horizontal row of ranked avatars from a list of RankListBean. setRankList clears the
 * row and inflates one icon per bean, showing the fee number in a rank-colored badge. The last
 * entry gets a shadow overlay instead of a number. The Context saved by every constructor is used
 * for the inflater.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.YiMaMiaoData;

import java.util.List;

public class YiMaMiaoTopLayout extends LinearLayout {

    /**
     * Set by every constructor through initContext, and used only to get the LayoutInflater.
     */
    private Context context;

    public YiMaMiaoTopLayout(Context context) {
        super(context);
        initContext(context);
    }

    public YiMaMiaoTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public YiMaMiaoTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null. An empty list just leaves the row empty. The listener argument is
     * not attached to any view here.
     */
    public void setRankList(List<YiMaMiaoData.RankListBean> mList, OnClickListener onClickListener) {
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mList.size(); i++) {
            YiMaMiaoData.RankListBean bean = mList.get(i);
            String avatar = bean.getAvatarUrl();
            int coinNum = bean.getFeeNum();
            // Inflating against this with attachToRoot false applies the item's layout params. The
            // view is added by hand at the end of the loop.
            RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.item_yimamiao_top_icon, this, false);
            SimpleDraweeView mIcon = (SimpleDraweeView) mView.findViewById(R.id.iv_yimamiao_avator);
            ImageView mIconHide = (ImageView) mView.findViewById(R.id.iv_yimamiao_avator_shadow);
            TextView mCoinNum = (TextView) mView.findViewById(R.id.iv_yimamiao_coin_num);
            mIcon.setImageURI(avatar);
            // Only the last position is shadowed. With three beans, the first two show their fee
            // numbers and the third shows the shadow with no number.
            if (i == mList.size() - 1) {
                mIconHide.setVisibility(VISIBLE);
                mCoinNum.setVisibility(GONE);
            } else {
                mCoinNum.setVisibility(VISIBLE);
                // Concatenating with "" passes a String, so setText does not treat the int as a
                // string resource id.
                mCoinNum.setText(coinNum + "");
                mIconHide.setVisibility(GONE);
            }
            // Ranks 1 to 3 get their own badge, and any other rank gets the fourth one. The badge
            // is set even on the last entry, whose number view is hidden.
            if (bean.getRank() == 1) {
                mCoinNum.setBackgroundResource(R.drawable.yimamiao_rank1);
            } else if (bean.getRank() == 2) {
                mCoinNum.setBackgroundResource(R.drawable.yimamiao_rank2);
            } else if (bean.getRank() == 3) {
                mCoinNum.setBackgroundResource(R.drawable.yimamiao_rank3);
            } else {
                mCoinNum.setBackgroundResource(R.drawable.yimamiao_rank4);
            }
            addView(mView);
        }
    }
}
