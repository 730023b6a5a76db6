/*
 * Carries a withdrawal history: a total held as text and a list of CashListBean entries, each with
 * an integer status and type plus several text and time strings. The outer object only groups them
 * and computes no total from the list, so TotalCash and the entries can disagree if they are set
 * separately.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class DrawMoneyHistoryData implements JsonInterface {

    /**
     * A String, not a number, so it is shown as received and can't be summed without parsing.
     */
    private String TotalCash;
    private List<CashListBean> CashList;

    public String getTotalCash() {
        return TotalCash;
    }

    public void setTotalCash(String TotalCash) {
        this.TotalCash = TotalCash;
    }

    public List<CashListBean> getCashList() {
        return CashList;
    }

    public void setCashList(List<CashListBean> CashList) {
        this.CashList = CashList;
    }


    /**
     * Prints CashList through List.toString; CashListBean has no toString override, so each entry
     * shows as class name and hash code, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "DrawMoneyHistoryData{" +
                "TotalCash='" + TotalCash + '\'' +
                ", CashList=" + CashList +
                '}';
    }

    public static class CashListBean implements JsonInterface {

        /**
         * Held as a raw int beside StatusText and StatusTime; this class attaches no meaning to
         * its values.
         */
        private int Status;
        private String CreateTime;
        private String CreateText;
        private String Num;
        /**
         * The only lowercase field in this class; getType and setType read and write it.
         */
        private int type;
        private String StatusText;
        private String StatusTime;
        private String CheckText;
        private String CheckTime;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateText() {
            return CreateText;
        }

        public void setCreateText(String CreateText) {
            this.CreateText = CreateText;
        }

        public String getNum() {
            return Num;
        }

        public void setNum(String Num) {
            this.Num = Num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStatusText() {
            return StatusText;
        }

        public void setStatusText(String StatusText) {
            this.StatusText = StatusText;
        }

        public String getStatusTime() {
            return StatusTime;
        }

        public void setStatusTime(String StatusTime) {
            this.StatusTime = StatusTime;
        }

        public String getCheckText() {
            return CheckText;
        }

        public void setCheckText(String CheckText) {
            this.CheckText = CheckText;
        }

        public String getCheckTime() {
            return CheckTime;
        }

        public void setCheckTime(String CheckTime) {
            this.CheckTime = CheckTime;
        }
    }

}
