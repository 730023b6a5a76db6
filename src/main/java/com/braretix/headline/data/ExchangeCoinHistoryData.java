/*
 * Holds a coin exchange history: numeric totals for coins and cash and a list of CoinListBean rows
 * with type, title, text, amount and time. Totals are stored, not computed from the rows.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class ExchangeCoinHistoryData implements JsonInterface {

    private int TotalCoin;
    /**
     * A double here, while DrawMoneyHistoryData keeps its TotalCash as a String, so the two totals
     * need different handling when displayed.
     */
    private double TotalCash;
    private List<CoinListBean> CoinList;

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public double getTotalCash() {
        return TotalCash;
    }

    public void setTotalCash(double TotalCash) {
        this.TotalCash = TotalCash;
    }

    public List<CoinListBean> getCoinList() {
        return CoinList;
    }

    public void setCoinList(List<CoinListBean> CoinList) {
        this.CoinList = CoinList;
    }

    /**
     * Expands every row because CoinListBean overrides toString; a null CoinList prints as null.
     */
    @Override
    public String toString() {
        return "ExchangeCoinHistoryData{" +
                "TotalCoin=" + TotalCoin +
                ", TotalCash=" + TotalCash +
                ", CoinList=" + CoinList +
                '}';
    }

    public static class CoinListBean implements JsonInterface {

        private int Type;
        private String Title;
        private String Text;
        /**
         * Num is a String even though TotalCoin is an int, so adding rows up requires parsing each
         * one.
         */
        private String Num;
        private String CreateTime;

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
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

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }


        /**
         * Quotes the string fields and leaves Type bare, for example CoinListBean{Type=1,
         * Title='a', Text='b', Num='5', CreateTime='t'}.
         */
        @Override
        public String toString() {
            return "CoinListBean{" +
                    "Type=" + Type +
                    ", Title='" + Title + '\'' +
                    ", Text='" + Text + '\'' +
                    ", Num='" + Num + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    '}';
        }
    }
}
