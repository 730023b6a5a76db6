/*
 * Wraps a list of categories, each with an integer CateId and a CateName. Rows implement
 * MultiItemEntity, but getItemType is fixed at 0, so all categories share one view type in a
 * multi-type adapter. The field is named List, but Java keeps field and type names apart, so the
 * declaration still uses the java.util.List type.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class TataListData implements JsonInterface {

    private List<TataListBean> List;

    public List<TataListBean> getList() {
        return List;
    }

    public void setList(List<TataListBean> List) {
        this.List = List;
    }

    public static class TataListBean implements MultiItemEntity,JsonInterface {

        private int CateId;
        private String CateName;

        public int getCateId() {
            return CateId;
        }

        public void setCateId(int CateId) {
            this.CateId = CateId;
        }

        public String getCateName() {
            return CateName;
        }

        public void setCateName(String CateName) {
            this.CateName = CateName;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
