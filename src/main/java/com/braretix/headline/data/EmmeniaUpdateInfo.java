/*
 * Mutable holder for one queued change of a period record: each field is a plain String with a
 * getter and setter pair, so numeric values such as the change code, day counts and times are kept
 * as text, and any field not set stays null.
 */
package com.braretix.headline.data;

/**
 * One change of a period record waiting in the upload queue. Type 1 adds, 2 updates (oldDate is
 * the record's former date) and 3 deletes.
 */
public class EmmeniaUpdateInfo {
    /**
     * Kept as text, e.g. "2" for an update, not as a number.
     */
    private String type;
    private String date;
    private String recordType;
    private String days;
    private String period;
    private String updateTime;
    private String createTime;
    /**
     * Left null unless a caller sets it, so readers of an add or delete entry may find null here.
     */
    private String oldDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOldDate() {
        return oldDate;
    }

    public void setOldDate(String oldDate) {
        this.oldDate = oldDate;
    }
}
