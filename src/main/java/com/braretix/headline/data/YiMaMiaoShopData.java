/*
 * Holds one page of shop items: a Total count and a list of ListBean entries, each with an id,
 * title, cover string, fee count and type.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class YiMaMiaoShopData implements JsonInterface {

    /**
     * Total :
     * List : [{"Id":2,"Title":"测试数据a","Cover":"123","FeeNum":10}]
     */

    private int Total;
    /**
     * Shares its name with java.util.List; Java keeps type names and variable names apart, so this
     * compiles.
     */
    private List<ListBean> List;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean implements JsonInterface {
        /**
         * Id : 2
         * Title : 测试数据a
         * Cover : 123
         * FeeNum : 10
         */

        private int Id;
        private String Title;
        private String Cover;
        private int FeeNum;
        /**
         * Not in the sample above; as an int it reads 0 until set.
         */
        private int Type;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * Despite its name, this pair reads and writes the single Cover string, not a list of
         * images.
         */
        public String getImages() {
            return Cover;
        }

        public void setImages(String Cover) {
            this.Cover = Cover;
        }

        public int getFeeNum() {
            return FeeNum;
        }

        public void setFeeNum(int FeeNum) {
            this.FeeNum = FeeNum;
        }

        public int getType(){
            return Type;
        }
        public void setType(int Type){
            this.Type=Type;
        };
    }
}
