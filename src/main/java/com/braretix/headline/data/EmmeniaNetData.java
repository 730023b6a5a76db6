package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * Server payload of the period records: the records and the user's period settings.
 */
public class EmmeniaNetData implements JsonInterface {

    private List<RecordBean> Record;
    private EmmeniaBean Emmenia;

    public List<RecordBean> getRecord() {
        return Record;
    }

    public EmmeniaBean getEmmenia() {
        return Emmenia;
    }

    /**
     * The period length (Days) and the cycle length (Period), both in days.
     */
    public static class EmmeniaBean implements JsonInterface {
        private int Days;
        private int Period;

        public int getDays() {
            return Days;
        }

        public int getPeriod() {
            return Period;
        }
    }

    /**
     * One record; times are in seconds. RecordType 1 marks a period start.
     */
    public static class RecordBean implements JsonInterface {
        private String RecordDate;
        private int RecordType;
        private int Days;
        private int Period;
        private String UpdateTime;
        private String CreateTime;

        public String getRecordDate() {
            return RecordDate;
        }

        public int getRecordType() {
            return RecordType;
        }

        public int getDays() {
            return Days;
        }

        public int getPeriod() {
            return Period;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
