/*
 * Holds a user profile in public fields and also serves as a sortable list entry. compareTo groups
 * entries by FirstWord, with null first, other words in case-insensitive order and "#" last, then
 * breaks ties by UserNick, ignoring case. equals and hashCode use only UserId, so they do not
 * agree with that ordering. Nested types hold per-platform bindings (ConnectList of Connect
 * entries), text and URL snippets (Document) and image/link pairs (ActiveItemData).
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息数据
 */
public class UserInfoData implements JsonInterface, Comparable<UserInfoData> {
    public static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";
    public String Birthday;
    public String AvatarUrl;
    public ConnectList ConnectList;
    public int FavoriteCount;
    public int Gender;
    public String UserNick;
    public String FirstWord;
    public String Intro;
    public int IsFirstLogin;
    public int UserId;
    public int UserType;
    public String Auth;
    public String Mobile;
    /**
     * IsBindMobileAccount is a string while IsSetPassword below is an int, so the two flags have
     * to be read differently.
     */
    public String IsBindMobileAccount;
    public int IsSetPassword; //1 设置了密码（包括绑定qq/vx账号用户和设置过密码用户），0 未设置密码
    public String CashNum;
    public int CoinNum;
    public int CoinPushStatus;
    public Document Document;
    public String ParentAvatarUrl;
    public String ParentUserNick;
    public int PushStatus;
    public int RedHot;
    public int RedHotMessage;
    public int RedHotNotice;
    public int RedHotReport;
    public String UserTypeDate;
    public int UserTypeDay;
    public int UserTypePeriod;

    public UserInfoData() {
    }

    /**
     * Builds an entry with only a nickname. FirstWord stays null, so compareTo sorts it ahead of
     * every entry that has a FirstWord.
     */
    public UserInfoData(String userNick) {
        UserNick = userNick;
    }

    /**
     * Sets both sort keys, so compareTo can order this entry fully.
     */
    public UserInfoData(String userNick, String firstWord) {
        UserNick = userNick;
        FirstWord = firstWord;
    }

    /**
     * Orders by firstWordCompare, and only on a tie by UserNick ignoring case. Example:
     * ("Amy","a") against ("bob","a") ties on "a", then "Amy" comes before "bob", giving a
     * negative result. When first words tie, both UserNick values must be non-null, because
     * compareToIgnoreCase is called on this nick with the other one as its argument.
     */
    @Override
    public int compareTo(UserInfoData another) {
        int _compare = firstWordCompare(another);
        if (_compare == 0) {
            _compare = UserNick.compareToIgnoreCase(another.UserNick);
        }
        return _compare;
    }

    public boolean isLoginUser() {
        return false;
    }

    /**
     * True only when obj is a UserInfoData with the same UserId; null and other types give false.
     * Because the ordering uses names instead, two entries with the same UserId but different
     * nicks are equal yet compare as non-zero.
     */
    @Override
    public boolean equals(Object obj) {
        return !(obj instanceof UserInfoData) ? false : UserId == ((UserInfoData) obj).UserId;
    }

    /**
     * Returns UserId itself, so equal objects share a hash, and every entry with an unset id
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return UserId;
    }

    /**
     * A null word ranks lowest, then "#" is placed after every other word, and the rest compare
     * ignoring case. Traces: null against "#" gives -1; "#" against "z" gives 1; "#" against "#"
     * gives 0; "a" against "B" gives a negative value, so "a" sorts first.
     */
    public int firstWordCompare(UserInfoData another) {
        if (FirstWord == null) {
            return another.FirstWord == null ? 0 : -1;
        } else if (another.FirstWord == null) {
            return 1;
        }

        // The equals check is exact and case-sensitive, so only the one-character string "#" gets
        // this placement; a longer string that starts with "#" falls through to
        // compareToIgnoreCase.
        if (FirstWord.equals("#")) {
            return another.FirstWord.equals("#") ? 0 : 1;//这里姑且当相等
        } else if (another.FirstWord.equals("#")) {
            return -1;
        }

        return FirstWord.compareToIgnoreCase(another.FirstWord);
    }

    /**
     * Groups text snippets and URLs with an ActiveList of image/link items. ActiveList is declared
     * as ArrayList rather than List, so setActiveList only accepts that concrete type.
     */
    public static class Document implements JsonInterface {
        private String InviteText;
        private String InviteUrl;
        private String IncomeDetail;
        private String FAQUrl;
        private String TaskUrl;
        private String TaskText;
        private String GetBonusText1;
        private String GetBonusText2;
        private String InviteRewardNum;
        private String InviteCodeText;
        private String LoginText1;
        private String LoginTextHighlight;
        private String LoginText2;
        private ArrayList<ActiveItemData> ActiveList;

        public String getIncomeDetail() {
            return IncomeDetail;
        }

        public void setIncomeDetail(String incomeDetail) {
            IncomeDetail = incomeDetail;
        }

        public String getFAQUrl() {
            return FAQUrl;
        }

        public void setFAQUrl(String FAQUrl) {
            this.FAQUrl = FAQUrl;
        }

        public String getTaskUrl() {
            return TaskUrl;
        }

        public void setTaskUrl(String taskUrl) {
            TaskUrl = taskUrl;
        }

        public String getTaskText() {
            return TaskText;
        }

        public void setTaskText(String taskText) {
            TaskText = taskText;
        }

        public String getGetBonusText1() {
            return GetBonusText1;
        }

        public void setGetBonusText1(String getBonusText1) {
            GetBonusText1 = getBonusText1;
        }

        public String getGetBonusText2() {
            return GetBonusText2;
        }

        public void setGetBonusText2(String getBonusText2) {
            GetBonusText2 = getBonusText2;
        }

        public String getInviteRewardNum() {
            return InviteRewardNum;
        }

        public void setInviteRewardNum(String inviteRewardNum) {
            InviteRewardNum = inviteRewardNum;
        }

        public String getInviteCodeText() {
            return InviteCodeText;
        }

        public void setInviteCodeText(String inviteCodeText) {
            InviteCodeText = inviteCodeText;
        }

        public ArrayList<ActiveItemData> getActiveList() {
            return ActiveList;
        }

        public void setActiveList(ArrayList<ActiveItemData> activeList) {
            ActiveList = activeList;
        }

        public String getInviteText() {
            return InviteText;
        }

        public void setInviteText(String inviteText) {
            InviteText = inviteText;
        }

        public String getInviteUrl() {
            return InviteUrl;
        }

        public void setInviteUrl(String inviteUrl) {
            InviteUrl = inviteUrl;
        }

        public String getLoginText1() {
            return LoginText1;
        }

        public void setLoginText1(String loginText1) {
            LoginText1 = loginText1;
        }

        public String getLoginTextHighlight() {
            return LoginTextHighlight;
        }

        public void setLoginTextHighlight(String loginTextHighlight) {
            LoginTextHighlight = loginTextHighlight;
        }

        public String getLoginText2() {
            return LoginText2;
        }

        public void setLoginText2(String loginText2) {
            LoginText2 = loginText2;
        }
    }

    /**
     * Holds up to three Connect entries in named fields, and any of them may be null.
     */
    public static class ConnectList implements JsonInterface, Serializable {

        public Connect weixin;
        public Connect weibo;
        public Connect qq;

        /**
         * Appends the text of each non-null entry in the order weixin, weibo, qq, with no
         * separator. With all three null, it returns an empty string.
         */
        @Override
        public String toString() {
            String temp = "";
            if (weixin != null) {
                temp += weixin.toString();
            }

            if (weibo != null) {
                temp += weibo.toString();
            }

            if (qq != null) {
                temp += qq.toString();
            }
            return temp;
        }
    }

    /**
     * Not static, so each Connect is tied to an enclosing UserInfoData instance, and creating one
     * needs that instance, as in user.new Connect().
     */
    public class Connect implements JsonInterface, Serializable {
        public int Type;
        public String OpenId;
        public String NickName;

        /**
         * Example: Type 1, OpenId "x" and NickName "n" give "type = 1-- openId = x--- NickName =
         * n"; a null string prints as "null".
         */
        @Override
        public String toString() {
            return "type = " + Type + "-- openId = " + OpenId + "--- NickName = " + NickName;
        }
    }

    /**
     * Pairs an image URL with a target URL; Document.ActiveList holds these items.
     */
    public static class ActiveItemData implements JsonInterface {

        private String ImgUrl;
        private String Url;

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
