/*
 * Describes a category tag that can hold child tags in CateTag and is serializable with a fixed
 * serialVersionUID. It keeps two separate selection states: the boolean isSelected and the Integer
 * selected, each written by its own setSelected overload.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class CateData implements JsonInterface,Serializable{

	private static final long serialVersionUID = -6465237897027410019L;
	public Integer TagId;
    public String TagName;
    private ArrayList<CateData> CateTag;
    private boolean isSelected;
    private boolean isVisibile ;
    private int IsRecommend ;
    private boolean isNew ;
    /**
     * These public Integer fields can be null, unlike the int values returned by getId and
     * getOrderId.
     */
    public Integer orderId;
    public Integer selected;
    
    public CateData(){
        
    }

    /**
     * Autoboxes its int arguments, so TagId, orderId and selected are non-null after this
     * constructor but null after the no-argument one.
     */
    public CateData(int id,String name,int orderId,int selected,boolean isSelected){
        this.TagId = id;
        this.TagName = name;
        this.orderId = orderId;
        this.selected = selected;
        this.isSelected = isSelected;
    }
    public ArrayList<CateData> getCateTag() {
        return CateTag;
    }

    /**
     * Unboxes TagId, so it throws NullPointerException while TagId is null, as it is after new
     * CateData() with no setId.
     */
    public int getId() {
        return TagId;
    }
    public int getIsRecommend() {
        return IsRecommend;
    }
    public String getName() {
        return TagName;
    }

    /**
     * Unboxes orderId the same way, so it throws NullPointerException until orderId has been set.
     */
    public int getOrderId() {
        return orderId;
    }
    public Integer getSelected() {
        return selected;
    }

    public boolean isNew() {
        return isNew;
    }

    
    public boolean isSelected() {
        return isSelected;
    }
    public boolean isVisibile() {
        return isVisibile;
    }
    public void setCateTag(ArrayList<CateData> cateTag) {
        CateTag = cateTag;
    }
    public void setId(int tagId) {
        TagId = tagId;
    }
    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }
    public void setName(String tagName) {
        TagName = tagName;
    }
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets only isSelected. A call such as setSelected(1) instead resolves to the Integer overload
     * and sets selected.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public void setSelected(Integer selected) {
        this.selected = selected;
    }
    public void setVisibile(boolean isVisibile) {
        this.isVisibile = isVisibile;
    }

    /**
     * Prints the Integer selected, not the boolean isSelected.
     */
    @Override
    public String toString() {
        return "CateData [id=" + TagId + ", name=" + TagName
                + ", selected=" + selected + "]";
    }
}
