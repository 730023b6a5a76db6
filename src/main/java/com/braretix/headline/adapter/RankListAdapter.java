/*
 * Shows ranking entries in a RecyclerView. The constructor reads the entry list from the data
 * object once. onCreateViewHolder inflates item_rank into a RankViewHolder, and onBindViewHolder
 * fills it from the entry at that position. Ranks 1 to 3 are shown as badge images with empty
 * text, and any other rank as its number on a transparent background.
 */
package com.braretix.headline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.RankListData;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter{

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The adapter keeps the reference it read in the constructor and never reloads it from
     * rankData.
     */
    private List<RankListData.ListBean> rankList;

    public RankListAdapter(Context context, RankListData rankData) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);

        rankList = rankData.getList();
    }

    @Override
    public int getItemCount(){
        return rankList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory and ignores viewType.
        bindHolder((RankViewHolder) holder, position);
    }

    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(inflater.inflate(R.layout.item_rank, parent, false));
    }

    public void bindHolder(RankViewHolder holder, final int position) {
        RankListData.ListBean rankData  = rankList.get(position);
        // The badge follows the rank stored in the entry, not the list position. For example, rank
        // 1 gets the rank1 image, while rank 7 gets the text "7".
        int index = rankData.getRank();
        if (index == 1){
            // Holders are recycled, so the text must be cleared. A holder that last showed "7"
            // would otherwise keep that number under the badge.
            holder.indexView.setText("");
            holder.indexView.setBackgroundResource(R.mipmap.rank1);
        } else if (index == 2){
            holder.indexView.setText("");
            holder.indexView.setBackgroundResource(R.mipmap.rank2);
        } else if (index == 3){
            holder.indexView.setText("");
            holder.indexView.setBackgroundResource(R.mipmap.rank3);
        } else {
            holder.indexView.setText(""+index);
            // The background is reset for the same reason: a recycled holder that showed a badge
            // would keep it.
            holder.indexView.setBackgroundResource(R.color.transparent);
        }
        holder.nameView.setText(rankData.getUserName());
        // Concatenating with "" turns the number into text. Passing an int to setText would be
        // read as a string resource id.
        holder.coinView.setText(""+rankData.getFeeNum());
        holder.avatarView.setImageURI(rankData.getAvatarUrl());
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {

        TextView indexView;
        TextView nameView;
        TextView coinView;
        SimpleDraweeView avatarView;
        LinearLayout containerView;

        public RankViewHolder(View itemView) {
            super(itemView);
            coinView = (TextView)itemView.findViewById(R.id.tv_rank_coin);
            indexView = (TextView)itemView.findViewById(R.id.tv_rank_index);
            nameView = (TextView)itemView.findViewById(R.id.iv_rank_name);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_rank_avator);
            containerView = (LinearLayout)itemView.findViewById(R.id.ll_rank_container);
        }
    }

}
