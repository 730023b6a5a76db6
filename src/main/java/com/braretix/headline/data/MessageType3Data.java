/*
 * Holds a simpler message row: style type, title, content, date, scheme and highlight strings,
 * with an item type that setItemType stores and getItemType returns for a multi-type adapter.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

public class MessageType3Data implements MultiItemEntity, JsonInterface {
    private int StyleType;
    private String Title;
    private String Cont;
    private String Date;

    public String getScheme() {
        return Scheme;
    }

    public void setScheme(String scheme) {
        Scheme = scheme;
    }

    /**
     * Like Scheme in MessageType2Data, stored as plain text with no parsing here.
     */
    private String Scheme;

    @Override
    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public String getHighLine() {
        return HighLine;
    }

    public void setHighLine(String highLine) {
        HighLine = highLine;
    }

    /**
     * Starts at 0, so a row whose item type is never set uses the adapter's type-0 layout;
     * StyleType does not feed into it.
     */
    private int ItemType;
    private String HighLine;


    public int getStyleType() {
        return StyleType;
    }

    public void setStyleType(int styleType) {
        StyleType = styleType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String cont) {
        Cont = cont;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

}
