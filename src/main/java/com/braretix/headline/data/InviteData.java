/*
 * Stores the data for the invite-friends page: the user's id, nickname and avatar, sign progress
 * as an int flag and percent, several display texts, a bonus status and amount, coin and cash
 * texts, and a ShareUtil.ShareItem for sharing. Every member is a plain accessor with no checks or
 * derived values.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.utils.share.ShareUtil;

/**
 * Description: 邀请好友
 */

public class InviteData implements JsonInterface{

    private String UserId;
    private String UserNick;
    private String AvatarUrl;
    /**
     * IsSignFull and SignPercent are independent ints; nothing ties a full flag to a percent of
     * 100, so each must be set on its own.
     */
    private int IsSignFull;
    private int SignPercent;
    private String SignNumText;
    private String ProvideText;
    /**
     * An int status next to the BonusNum text; the class assigns no meaning to its values.
     */
    private int BonusStatus;
    private String BonusNum;
    /**
     * ProvideCoin and ProvideCash are both Strings, so the amounts are kept as display text rather
     * than numbers.
     */
    private String ProvideCoin;
    private String ProvideCash;
    /**
     * Set as one ShareUtil.ShareItem; this class neither builds nor checks it.
     */
    private ShareUtil.ShareItem Share;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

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

    public int getIsSignFull() {
        return IsSignFull;
    }

    public void setIsSignFull(int IsSignFull) {
        this.IsSignFull = IsSignFull;
    }

    public int getSignPercent() {
        return SignPercent;
    }

    public void setSignPercent(int SignPercent) {
        this.SignPercent = SignPercent;
    }

    public String getSignNumText() {
        return SignNumText;
    }

    public void setSignNumText(String SignNumText) {
        this.SignNumText = SignNumText;
    }


    public String getProvideText() {
        return ProvideText;
    }

    public void setProvideText(String ProvideText) {
        this.ProvideText = ProvideText;
    }

    public int getBonusStatus() {
        return BonusStatus;
    }

    public void setBonusStatus(int BonusStatus) {
        this.BonusStatus = BonusStatus;
    }

    public String getBonusNum() {
        return BonusNum;
    }

    public void setBonusNum(String BonusNum) {
        this.BonusNum = BonusNum;
    }

    public String getProvideCoin() {
        return ProvideCoin;
    }

    public void setProvideCoin(String ProvideCoin) {
        this.ProvideCoin = ProvideCoin;
    }

    public String getProvideCash() {
        return ProvideCash;
    }

    public void setProvideCash(String ProvideCash) {
        this.ProvideCash = ProvideCash;
    }


    public ShareUtil.ShareItem getShare() {
        return Share;
    }

    public void setShare(ShareUtil.ShareItem share) {
        Share = share;
    }

    /**
     * Covers every field except Share; UserId and ProvideCoin are printed without quotes although
     * they are Strings, so an id of 42 appears as UserId=42.
     */
    @Override
    public String toString() {
        return "InviteData{" +
                "UserId=" + UserId +
                ", UserNick='" + UserNick + '\'' +
                ", AvatarUrl='" + AvatarUrl + '\'' +
                ", IsSignFull=" + IsSignFull +
                ", SignPercent=" + SignPercent +
                ", SignNumText='" + SignNumText + '\'' +
                ", ProvideText='" + ProvideText + '\'' +
                ", BonusStatus=" + BonusStatus +
                ", BonusNum='" + BonusNum + '\'' +
                ", ProvideCoin=" + ProvideCoin +
                ", ProvideCash='" + ProvideCash + '\'' +
                '}';
    }






}
