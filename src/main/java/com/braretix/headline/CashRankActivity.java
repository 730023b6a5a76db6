/*
 * Shows the weekly cash-out ranking. initToolbar prepares the list and the retry handler, builds
 * the presenter through initViews, and asks it to load. The presenter answers through
 * RankListener: an error puts the LoadingLayout in its error state, and success shows the content
 * and passes the RankData to showRankData. showRankData fills the scrolling cash-roll text and
 * then binds a fresh adapter over the ranking rows. The retry view reloads through the same
 * presenter, so initViews must have run before any load request.
 */
package com.braretix.headline;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.WalletRankPresenter;
import com.braretix.headline.callback.RankListener;
import com.braretix.headline.data.RankData;
import com.braretix.headline.utils.LoginChecker;

public class CashRankActivity extends BaseActivity {

    RecyclerView rankList;

    TextView cashRollText;

    LoadingLayout loadingLayout;

    SimpleDraweeView headerImage;

    private WalletRankPresenter rankPresenter;


    /**
     * Logged-in users go to RankListActivity_ through its generated builder; anyone else is sent
     * to phone login instead.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            RankListActivity_.newBuilder(context).start();
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    private void showRankData(RankData data) {
        if (data.getCashRollList() != null && data.getCashRollList().size() > 0) {
            // Each roll entry is followed by four spaces, so ["A","B"] becomes "A    B    ". A
            // null or empty list hides the text view, and nothing in this class makes it visible
            // again.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.getCashRollList().size(); i++) {
                sb.append(data.getCashRollList().get(i) + "    ");
            }
            cashRollText.setText(sb.toString());
        } else {
            cashRollText.setVisibility(View.GONE);
        }
        // The ranking rows are bound whether or not there is roll text.
        bindRankAdapter(data);
    }

    /**
     * Builds a new adapter on every call, so a reload replaces the whole list rather than
     * appending to it.
     */
    private void bindRankAdapter(RankData data) {
        BaseQuickAdapter<RankData.CashRankListBean> rankAdapter = new BaseQuickAdapter<RankData.CashRankListBean>() {
            @Override
            protected void convert(BaseViewHolder helper, RankData.CashRankListBean item) {
                // Only item type 0 has a layout. Other types bind nothing, and onCreateDefViewHolder returns no holder
                // for them.
                switch (item.getItemType()) {
                    case 0:
                        SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.avator);
                        avatar.setImageURI(item.getAvatarUrl());
                        helper.setText(R.id.name_tv, item.getUserNick());

                        TextView friendNumText = (TextView) helper.getView(R.id.frient_num_tv);
                        friendNumText.setText(Html.fromHtml(CashRankActivity.this.getString(R.string.rank_item_friend, item.getFriendNum(), item.getFriendFriendNum())));

                        TextView moneyNumText = (TextView) helper.getView(R.id.money_num_tv);
                        moneyNumText.setText(CashRankActivity.this.getString(R.string.rank_item_money, item.getCashNum()));

                        TextView rankText = (TextView) helper.getView(R.id.rank_tv);
                        ImageView topImage = (ImageView) helper.getView(R.id.top_img);
                        // Holders are reused across rows, so the rank text, the medal and both
                        // visibilities are reset before the rank decides which one shows. For
                        // example, rank 2 shows the second medal image and rank 7 shows the text
                        // "7".
                        rankText.setText("");
                        topImage.setVisibility(View.GONE);
                        rankText.setVisibility(View.GONE);
                        // the first three places get a medal image, the rest show their number
                        switch (item.getRank()) {
                            case 1:
                                topImage.setVisibility(View.VISIBLE);
                                topImage.setImageResource(R.mipmap.diyiming);
                                break;
                            case 2:
                                topImage.setVisibility(View.VISIBLE);
                                topImage.setImageResource(R.mipmap.dierming);
                                break;
                            case 3:
                                topImage.setVisibility(View.VISIBLE);
                                topImage.setImageResource(R.mipmap.disanming);
                                break;
                            default:
                                rankText.setVisibility(View.VISIBLE);
                                rankText.setText(String.valueOf(item.getRank()));
                                break;
                        }

                        // no divider under the last row
                        if (helper.getLayoutPosition() == mData.size() -1) {
                            // With 10 rows, only layout position 9 reaches this branch.
                            helper.setVisible(R.id.line_view, false);
                        } else {
                            // The divider is shown again here because a reused holder may come
                            // from the last row, where it was hidden.
                            helper.setVisible(R.id.line_view, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 0:
                        // Only view type 0 gets a holder built from rank_item; every other type
                        // returns null.
                        return createBaseViewHolder(parent, R.layout.rank_item);
                }
                return null;
            }

            @Override
            protected int getDefItemViewType(int position) {
                // The type returned here must match the cases handled in onCreateDefViewHolder and convert.
                return mData.get(position).getItemType();
            }

        };
        rankAdapter.addData(data.getCashRankList());
        rankList.setAdapter(rankAdapter);
    }

    private void initViews() {

        // Both callbacks take the LoadingLayout out of its loading state. Errors show the server's
        // text and code, and success shows the content before filling it.
        RankListener rankListener = new RankListener() {
            @Override
            public void onRankError(int errorcode, String errorText) {
                loadingLayout.showError(errorText, errorcode);
            }

            @Override
            public void onRankLoaded(RankData data) {
                loadingLayout.showContent();
                showRankData(data);
            }
        };

        rankPresenter = new WalletRankPresenter(this, rankListener);
    }

    /**
     * Only the invite image reacts; it opens the invite tab screen.
     */
    void onInviteClick(View view) {
        switch (view.getId()) {
            case R.id.invite_friend_img:
                InviteTabActivity.launch(view.getContext());
                break;
        }
    }

    /**
     * Order matters here. The layout manager is set before any adapter arrives, and initViews
     * creates rankPresenter before loadCashRank is first called. The retry handler shows the
     * loading state again and repeats the same load.
     */
    void initToolbar() {
        setTitle2("本周提现排行榜");
        rankList.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                rankPresenter.loadCashRank();
            }
        });
        initViews();
        rankPresenter.loadCashRank();
    }

}
