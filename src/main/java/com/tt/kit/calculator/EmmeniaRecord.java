/*
 * Holds one Emmenia row as strings, with dates and times in milliseconds when filled by
 * EmmeniaDao. All eight fields have setters, but userId and settingPeriod have no getters.
 */
package com.tt.kit.calculator;

public class EmmeniaRecord {
    private String createTime;
    private String period;
    private String recordDate;
    /**
     * An empty string when the row has no end date, as EmmeniaDao sets it.
     */
    private String recordEndDate;
    private String settingMonthPeriod;
    private String settingPeriod;
    private String updateTime;
    private String userId;

    /**
     * Each field starts as its column name rather than null, so a field never set reads back as
     * that text; EmmeniaDao's row readers overwrite all eight.
     */
    public EmmeniaRecord() {
        this.userId = "UserId";
        this.recordDate = "RecordDate";
        this.recordEndDate = "RecordEndDate";
        this.period = "Period";
        this.settingPeriod = "SettingPeriod";
        this.settingMonthPeriod = "SettingMonthPeriod";
        this.updateTime = "UpdateTime";
        this.createTime = "CreateTime";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public String getRecordEndDate() {
        return this.recordEndDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRecordEndDate(String recordEndDate) {
        this.recordEndDate = recordEndDate;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod() {
        return this.period;
    }

    public String getSettingMonthPeriod() {
        return this.settingMonthPeriod;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setSettingPeriod(String settingPeriod) {
        this.settingPeriod = settingPeriod;
    }

    public void setSettingMonthPeriod(String settingMonthPeriod) {
        this.settingMonthPeriod = settingMonthPeriod;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints only the two dates, under the label EmmeniaNetData.
        return "EmmeniaNetData{recordDate='" + this.recordDate + "', recordEndDate='" + this.recordEndDate + "'}";
    }
}
