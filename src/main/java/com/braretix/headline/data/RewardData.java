/*
 * Holds the reward-center response: an int sign-in flag, a SignNum count, the per-day sign-in
 * rewards, two task lists and a ticker of strings. Newbie and daily tasks share TaskData, so one
 * row layout can serve both. The outer class declares Serializable, so it can be passed where a
 * Serializable is required.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 激励中心数据
 */

public class RewardData implements JsonInterface,Serializable {


    /**
     * IsSign is an int flag, not a boolean; a freshly constructed object reads 0.
     */
    private int IsSign;
    private int SignNum;
    /**
     * Each SignData pairs a DayNum with the CoinNum for that day. The list keeps the order in
     * which it was set, and nothing here checks that DayNum values are consecutive or unique.
     */
    private List<SignData> SignList;
    private List<TaskData> NewbieTask;
    private List<TaskData> DailyTask;
    private List<String> CashRollList;

    public int getIsSign() {
        return IsSign;
    }

    public void setIsSign(int IsSign) {
        this.IsSign = IsSign;
    }

    public int getSignNum() {
        return SignNum;
    }

    public void setSignNum(int SignNum) {
        this.SignNum = SignNum;
    }

    public List<SignData> getSignList() {
        return SignList;
    }

    public void setSignList(List<SignData> SignList) {
        this.SignList = SignList;
    }

    public List<TaskData> getNewbieTask() {
        return NewbieTask;
    }

    public void setNewbieTask(List<TaskData> NewbieTask) {
        this.NewbieTask = NewbieTask;
    }

    public List<TaskData> getDailyTask() {
        return DailyTask;
    }

    public void setDailyTask(List<TaskData> DailyTask) {
        this.DailyTask = DailyTask;
    }

    public List<String> getCashRollList() {
        return CashRollList;
    }

    public void setCashRollList(List<String> CashRollList) {
        this.CashRollList = CashRollList;
    }

    public static class SignData implements JsonInterface {
        private int DayNum;
        private int CoinNum;

        public int getDayNum() {
            return DayNum;
        }

        public void setDayNum(int DayNum) {
            this.DayNum = DayNum;
        }

        public int getCoinNum() {
            return CoinNum;
        }

        public void setCoinNum(int CoinNum) {
            this.CoinNum = CoinNum;
        }
    }

    public static class TaskData implements JsonInterface {
        private String TaskName;
        private String TaskDesc;
        private String TaskInfo;

        /**
         * This is the only constructor and it takes all three strings, so code that creates a
         * TaskData must supply each value, null included.
         */
        public TaskData(String TaskName, String TaskDesc, String TaskInfo) {
            this.TaskName = TaskName;
            this.TaskDesc = TaskDesc;
            this.TaskInfo = TaskInfo;
        }

        public String getTaskName() {
            return TaskName;
        }

        public void setTaskName(String TaskName) {
            this.TaskName = TaskName;
        }

        public String getTaskDesc() {
            return TaskDesc;
        }

        public void setTaskDesc(String TaskDesc) {
            this.TaskDesc = TaskDesc;
        }

        public String getTaskInfo() {
            return TaskInfo;
        }

        public void setTaskInfo(String TaskInfo) {
            this.TaskInfo = TaskInfo;
        }
    }
}
