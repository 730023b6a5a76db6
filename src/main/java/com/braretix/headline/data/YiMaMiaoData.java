/*
 * Holds one response made of three ints (Num, Money, Popups), an invite URL, a ranking list and a
 * list of entries. RankListBean and ListBean are the nested element types. All three types
 * implement JsonInterface and expose their values only through getters and setters. Both toString
 * methods print a subset of the fields.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class YiMaMiaoData implements JsonInterface {

    private int Num;
    private int Money;
    private int Popups;
    private String InviteUrl;
    private List<RankListBean> RankList;
    /**
     * A field named List does not clash with the type java.util.List, because Java keeps type
     * names and variable names apart; the getter and setter below rely on this.
     */
    private List<ListBean> List;

    public String getInviteUrl() {
        return InviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        InviteUrl = inviteUrl;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int Money) {
        this.Money = Money;
    }

    public int getPopups() {
        return Popups;
    }

    public void setPopups(int Popups) {
        this.Popups = Popups;
    }

    public List<RankListBean> getRankList() {
        return RankList;
    }

    public void setRankList(List<RankListBean> RankList) {
        this.RankList = RankList;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Leaves out InviteUrl; the two lists print through their elements' toString.
     */
    @Override
    public String toString() {
        return "YiMaMiaoData{" +
                "Num=" + Num +
                ", Money=" + Money +
                ", Popups=" + Popups +
                ", RankList=" + RankList +
                ", List=" + List +
                '}';
    }

    /**
     * Has no toString of its own, so inside the parent's output each rank prints as its class name
     * and hash code.
     */
    public static class RankListBean implements JsonInterface {
        /**
         * FeeNum : 4
         * AvatarUrl :
         * Rank : 1
         */

        private int FeeNum;
        private String AvatarUrl;
        private int Rank;

        public int getFeeNum() {
            return FeeNum;
        }

        public void setFeeNum(int FeeNum) {
            this.FeeNum = FeeNum;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }
    }

    /**
     * One entry of the List field. Besides its capitalized fields it has a long tag, which is set
     * and read only through the accessors here and is not printed by toString.
     */
    public static class ListBean implements JsonInterface {
        public long getTag() {
            return tag;
        }

        public void setTag(long tag) {
            this.tag = tag;
        }
        private long tag;

        /**
         * Index, X, Y, OutTime and Type are plain ints that read 0 until set.
         */
        private int Id;
        private int Index;
        private int X;
        private int Y;
        private int OutTime;
        private int Type;
        /**
         * getImage returns this same list instance, not a copy.
         */
        private ArrayList<String> Image;
        private String CreateTime;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int Index) {
            this.Index = Index;
        }

        public int getX() {
            return X;
        }

        public void setX(int X) {
            this.X = X;
        }

        public int getY() {
            return Y;
        }

        public void setY(int Y) {
            this.Y = Y;
        }

        public int getOutTime() {
            return OutTime;
        }

        public void setOutTime(int OutTime) {
            this.OutTime = OutTime;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public ArrayList<String> getImage() {
            return Image;
        }

        public void setImage(ArrayList<String> Image) {
            this.Image = Image;
        }

        /**
         * Omits tag and CreateTime, and labels the image list Images inside single quotes; with
         * two images a and b that part reads Images='[a, b]'.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "Id=" + Id +
                    ", Index=" + Index +
                    ", X=" + X +
                    ", Y=" + Y +
                    ", OutTime=" + OutTime +
                    ", Type=" + Type +
                    ", Images='" + Image + '\'' +
                    '}';
        }
    }


}
