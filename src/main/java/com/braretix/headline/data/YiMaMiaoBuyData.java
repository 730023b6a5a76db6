/*
 * Holds a three-level getter and setter structure. The outer object wraps one DataBean, which
 * carries one TasksBean beside a money amount, a creation time and a list of image strings. All
 * three types implement JsonInterface and keep capitalized field names.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public class YiMaMiaoBuyData implements JsonInterface {

    /**
     * Stays null until set; getData returns it with no default.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }



    public static class DataBean implements JsonInterface{

        private TasksBean Tasks;
        private int Money;
        private String CreateTime;
        /**
         * getImages hands back the stored list itself, so edits made by a caller change this
         * object.
         */
        private ArrayList<String> Images;

        public TasksBean getTasks() {
            return Tasks;
        }

        public void setTasks(TasksBean Tasks) {
            this.Tasks = Tasks;
        }

        public int getMoney() {
            return Money;
        }

        public void setMoney(int Money) {
            this.Money = Money;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public ArrayList<String> getImages() {
            return Images;
        }

        public void setImages(ArrayList<String> Images) {
            this.Images = Images;
        }



        /**
         * Both String fields stay null until set.
         */
        public static class TasksBean implements JsonInterface{

            private String YM;
            private String User;

            public String getYM() {
                return YM;
            }

            public void setYM(String YM) {
                this.YM = YM;
            }

            public String getUser() {
                return User;
            }

            public void setUser(String User) {
                this.User = User;
            }
        }
    }

}
