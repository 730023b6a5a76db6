/*
 * Wraps a single list of leaderboard rows. Each row holds a name, an avatar URL, an integer
 * FeeNum, a Rank and an int IsMe flag. The field is named List, but Java keeps field and type
 * names apart, so List<ListBean> in the declarations still means java.util.List.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * 排行榜
 */

public class RankListData implements JsonInterface {


    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean implements JsonInterface {

        private String UserName;
        private String AvatarUrl;
        private int FeeNum;
        private int Rank;
        /**
         * IsMe is an int flag, not a boolean, so callers test its value. A row that never had it
         * set reads 0.
         */
        private int IsMe;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

        public int getFeeNum() {
            return FeeNum;
        }

        public void setFeeNum(int FeeNum) {
            this.FeeNum = FeeNum;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }

        public int getIsMe() {
            return IsMe;
        }

        public void setIsMe(int isMe) {
            IsMe = isMe;
        }
    }
}
