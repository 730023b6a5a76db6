/*
 * Holds a wallet screen response: coin and cash balances, link and banner texts, and two lists of
 * ledger entries. CoinList and CashList both use the nested CoinListBean type, so one adapter can
 * render either list. Each entry implements MultiItemEntity, and the ItemType set through
 * setItemType is what getItemType returns to a multi-type adapter when it picks a row layout.
 * Fields get only Java's defaults: unset strings and lists are null, and unset ints are 0.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * 我的钱包
 */

public class MyWalletData implements JsonInterface {
    private String RewardRulesUrl;
    private String AdImgUrl;
    /**
     * CoinNum and GetCoinNum are ints, while the cash amounts below are strings, so cash values
     * are carried as text and no arithmetic is done on them here.
     */
    private int CoinNum;
    private int GetCoinNum;
    private String CashNum;
    private String TotalCash;
    private String ShareIncome;
    private String ShareIncomeUrl;
    private String RatioText1;
    private String RatioText2;
    private String RatioText3;
    /**
     * Both lists share CoinListBean. A missing list stays null and is not replaced by an empty
     * one, so callers must check before iterating.
     */
    private List<CoinListBean> CoinList;
    private List<CoinListBean> CashList;

    public String getRewardRulesUrl() {
        return RewardRulesUrl;
    }

    public void setRewardRulesUrl(String rewardRulesUrl) {
        RewardRulesUrl = rewardRulesUrl;
    }

    public String getAdImgUrl() {
        return AdImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        AdImgUrl = adImgUrl;
    }

    public int getCoinNum() {
        return CoinNum;
    }

    public void setCoinNum(int coinNum) {
        CoinNum = coinNum;
    }

    public int getGetCoinNum() {
        return GetCoinNum;
    }

    public void setGetCoinNum(int getCoinNum) {
        GetCoinNum = getCoinNum;
    }

    public String getCashNum() {
        return CashNum;
    }

    public void setCashNum(String cashNum) {
        CashNum = cashNum;
    }

    public String getTotalCash() {
        return TotalCash;
    }

    public void setTotalCash(String totalCash) {
        TotalCash = totalCash;
    }

    public String getShareIncome() {
        return ShareIncome;
    }

    public void setShareIncome(String shareIncome) {
        ShareIncome = shareIncome;
    }

    public String getShareIncomeUrl() {
        return ShareIncomeUrl;
    }

    public void setShareIncomeUrl(String shareIncomeUrl) {
        ShareIncomeUrl = shareIncomeUrl;
    }

    public String getRatioText1() {
        return RatioText1;
    }

    public void setRatioText1(String ratioText1) {
        RatioText1 = ratioText1;
    }

    public String getRatioText2() {
        return RatioText2;
    }

    public void setRatioText2(String ratioText2) {
        RatioText2 = ratioText2;
    }

    public String getRatioText3() {
        return RatioText3;
    }

    public void setRatioText3(String ratioText3) {
        RatioText3 = ratioText3;
    }

    public List<CoinListBean> getCoinList() {
        return CoinList;
    }

    public void setCoinList(List<CoinListBean> coinList) {
        CoinList = coinList;
    }

    public List<CoinListBean> getCashList() {
        return CashList;
    }

    public void setCashList(List<CoinListBean> cashList) {
        CashList = cashList;
    }

    /**
     * One ledger row, used in both CoinList and CashList. Num is a string, so its text stays
     * exactly as it was set.
     */
    public static class CoinListBean implements MultiItemEntity, JsonInterface{
        private String HighLine;
        private String Text;
        private String Num;
        private String Title;
        private String CreateTime;
        private String Type;
        /**
         * StyleType and ItemType are separate ints. Only ItemType drives getItemType; StyleType is
         * just stored and returned.
         */
        private int StyleType;
        private int ItemType;


        public String getHighLine() {
            return HighLine;
        }

        public void setHighLine(String highLine) {
            HighLine = highLine;
        }

        /**
         * Returns the stored ItemType unchanged, which is 0 until setItemType is called. A
         * multi-type adapter therefore maps unset rows to whatever layout is registered for 0.
         */
        @Override
        public int getItemType() {
            return ItemType;
        }

        public int getStyleType() {
            return StyleType;
        }

        public void setStyleType(int styleType) {
            StyleType = styleType;
        }

        public void setItemType(int itemType) {
            ItemType = itemType;
        }


        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getNum() {
            return Num;
        }

        public void setNum(String Num) {
            this.Num = Num;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }


    }
}
