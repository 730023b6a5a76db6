/*
 * Describes a coin-to-cash exchange in two parts: CoinBean with a coin count, a ratio, a
 * convertible coin count and cash and ratio texts, and CashBean with a cash balance, three integer
 * flags and a list of ConvertCashListBean options. The beans only store values; GetCash is not
 * derived from CoinNum and Ratio here, so each field shows exactly what was set. The three nested
 * types are static and independent, with CashBean referring to the list type by name.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class ExchangeCoinData implements JsonInterface{

    private CoinBean Coin;
    private CashBean Cash;

    public CoinBean getCoin() {
        return Coin;
    }

    public void setCoin(CoinBean Coin) {
        this.Coin = Coin;
    }

    public CashBean getCash() {
        return Cash;
    }

    public void setCash(CashBean Cash) {
        this.Cash = Cash;
    }


    public static class CoinBean implements JsonInterface{

        private int CoinNum;
        private int Ratio;
        private int ConvertCoinNum;
        /**
         * GetCash and RatioText are text, unlike the integer counts beside them, so they can carry
         * display formatting such as decimals.
         */
        private String GetCash;
        private String RatioText;

        public int getCoinNum() {
            return CoinNum;
        }

        public void setCoinNum(int CoinNum) {
            this.CoinNum = CoinNum;
        }

        public int getRatio() {
            return Ratio;
        }

        public void setRatio(int Ratio) {
            this.Ratio = Ratio;
        }

        public int getConvertCoinNum() {
            return ConvertCoinNum;
        }

        public void setConvertCoinNum(int convertCoinNum) {
            ConvertCoinNum = convertCoinNum;
        }

        public String getGetCash() {
            return GetCash;
        }

        public void setGetCash(String GetCash) {
            this.GetCash = GetCash;
        }

        public String getRatioText() {
            return RatioText;
        }

        public void setRatioText(String RatioText) {
            this.RatioText = RatioText;
        }
    }

    public static class CashBean implements JsonInterface{

        /**
         * A double, so arithmetic on cash values can show binary rounding, for example 0.1 + 0.2
         * gives 0.30000000000000004; format the value before display.
         */
        private double CashNum;
        /**
         * IsBindMobile, IsBindWeiXin and IsInvite are ints rather than booleans, and this class
         * does not restrict them to any set of values.
         */
        private int IsBindMobile;
        private int IsBindWeiXin;
        private int IsInvite;
        private List<ConvertCashListBean> ConvertCashList;

        public double getCashNum() {
            return CashNum;
        }

        public void setCashNum(double CashNum) {
            this.CashNum = CashNum;
        }

        public int getIsBindMobile() {
            return IsBindMobile;
        }

        public void setIsBindMobile(int IsBindMobile) {
            this.IsBindMobile = IsBindMobile;
        }

        public int getIsBindWeiXin() {
            return IsBindWeiXin;
        }

        public void setIsBindWeiXin(int IsBindWeiXin) {
            this.IsBindWeiXin = IsBindWeiXin;
        }

        public int getIsInvite() {
            return IsInvite;
        }

        public void setIsInvite(int IsInvite) {
            this.IsInvite = IsInvite;
        }

        public List<ConvertCashListBean> getConvertCashList() {
            return ConvertCashList;
        }

        public void setConvertCashList(List<ConvertCashListBean> ConvertCashList) {
            this.ConvertCashList = ConvertCashList;
        }


    }

    public static class ConvertCashListBean implements JsonInterface{

        private int FaceValue;
        /**
         * Exposed through isSelected and setSelected rather than getIsSelected; nothing here keeps
         * only one entry in a list selected, so callers must clear the others themselves.
         */
        private boolean IsSelected;
        private int Status;

        public int getFaceValue() {
            return FaceValue;
        }

        public void setFaceValue(int FaceValue) {
            this.FaceValue = FaceValue;
        }

        public boolean isSelected() {
            return IsSelected;
        }

        public void setSelected(boolean Selected) {
            IsSelected = Selected;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
