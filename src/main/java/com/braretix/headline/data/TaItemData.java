/*
 * Holds one row of a profile-page list: an icon, a name, an integer id, a subscriber count as
 * text, a subscription flag and a description. It implements MultiItemEntity, and callers set its
 * itemType rather than deriving it from the other fields, so rows in one adapter can use different
 * layouts. Its icon, name, id and description fields match TaTaHaoInfo, which lacks the
 * subscription fields.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

/**
 * ta页用户的item数据
 */

public class TaItemData implements MultiItemEntity, JsonInterface {

    private String TaIcon;
    private String TaName;
    private int TaId;
    private String SubscribeCount;
    /**
     * IsSubscribe is an int flag; an unset row reads 0.
     */
    private int IsSubscribe;
    private String TaDescription;

    /**
     * Lower-case unlike the other fields and filled only through setItemType, so getItemType
     * returns 0 until that call.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTaIcon() {
        return TaIcon;
    }

    public void setTaIcon(String TaIcon) {
        this.TaIcon = TaIcon;
    }

    public String getTaName() {
        return TaName;
    }

    public void setTaName(String TaName) {
        this.TaName = TaName;
    }

    public int getTaId() {
        return TaId;
    }

    public void setTaId(int TaId) {
        this.TaId = TaId;
    }

    public String getSubscribeCount() {
        return SubscribeCount;
    }

    public void setSubscribeCount(String SubscribeCount) {
        this.SubscribeCount = SubscribeCount;
    }

    public int getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(int IsSubscribe) {
        this.IsSubscribe = IsSubscribe;
    }

    public String getTaDescription() {
        return TaDescription;
    }

    public void setTaDescription(String TaDescription) {
        this.TaDescription = TaDescription;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
