/*
 * Holds a ranking screen response: a banner image URL, the ranked cash list and a list of plain
 * strings for a rolling ticker. Each ranked row implements MultiItemEntity so it can feed a
 * multi-type adapter, but its getItemType is fixed, so every row shares one view type. Nothing
 * here reorders rows; they keep the order in which they were set.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * 排行榜
 */

public class RankData implements JsonInterface {

    private String AdImgUrl;
    private List<CashRankListBean> CashRankList;
    /**
     * Plain strings with no per-entry structure, unlike CashRankList.
     */
    private List<String> CashRollList;

    public String getAdImgUrl() {
        return AdImgUrl;
    }

    public void setAdImgUrl(String AdImgUrl) {
        this.AdImgUrl = AdImgUrl;
    }

    public List<CashRankListBean> getCashRankList() {
        return CashRankList;
    }

    public void setCashRankList(List<CashRankListBean> CashRankList) {
        this.CashRankList = CashRankList;
    }

    public List<String> getCashRollList() {
        return CashRollList;
    }

    public void setCashRollList(List<String> CashRollList) {
        this.CashRollList = CashRollList;
    }

    public static class CashRankListBean implements JsonInterface,MultiItemEntity{

        private String UserNick;
        private String AvatarUrl;
        /**
         * Cash and friend counts are ints here, whereas MyWalletData keeps cash as a string, so
         * code moving values between the two must convert them.
         */
        private int CashNum;
        private int FriendNum;
        private int FriendFriendNum;
        private int Rank;

        public String getUserNick() {
            return UserNick;
        }

        public void setUserNick(String UserNick) {
            this.UserNick = UserNick;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

        public int getCashNum() {
            return CashNum;
        }

        public void setCashNum(int CashNum) {
            this.CashNum = CashNum;
        }

        public int getFriendNum() {
            return FriendNum;
        }

        public void setFriendNum(int FriendNum) {
            this.FriendNum = FriendNum;
        }

        public int getFriendFriendNum() {
            return FriendFriendNum;
        }

        public void setFriendFriendNum(int FriendFriendNum) {
            this.FriendFriendNum = FriendFriendNum;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }

        /**
         * Always returns 0, whatever Rank or any other field holds, so an adapter needs only one
         * layout for these rows.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
