/*
 * Describes a message row with a style type, title, content, date, cash and coin amounts as text,
 * a bonus block of status, id, cash and title, a highlight string and a scheme string. getItemType
 * returns whatever setItemType stored, so a multi-type adapter shows this row with the layout
 * chosen by the code that fills the list.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

public class MessageType2Data implements MultiItemEntity,JsonInterface{
    private int StyleType;
    private String Title;
    private String Cont;
    private String Date;
    /**
     * Kept as Strings, so these amounts are displayed as given.
     */
    private String CashNum;
    private String CoinNum;
    /**
     * BonusStatus and BonusId are ints while BonusCash is text; this class sets none of them from
     * the others.
     */
    private int BonusStatus;
    private int BonusId;
    private String BonusCash;
    private String BonusTitle;
    /**
     * Defaults to 0 until setItemType runs; StyleType is separate and is never copied into it
     * here.
     */
    private int ItemType;
    private String HighLine;

    public String getHighLine() {
        return HighLine;
    }

    public void setHighLine(String highLine) {
        HighLine = highLine;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    @Override
    public int getItemType() {
        return ItemType;
    }



    public String getBonusCash() {
        return BonusCash;
    }



    public void setBonusCash(String bonusCash) {
        BonusCash = bonusCash;
    }

    public String getBonusTitle() {
        return BonusTitle;
    }

    public void setBonusTitle(String bonusTitle) {
        BonusTitle = bonusTitle;
    }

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

    public String getCashNum() {
        return CashNum;
    }

    public void setCashNum(String cashNum) {
        CashNum = cashNum;
    }

    public String getCoinNum() {
        return CoinNum;
    }

    public void setCoinNum(String coinNum) {
        CoinNum = coinNum;
    }

    public int getBonusStatus() {
        return BonusStatus;
    }

    public void setBonusStatus(int bonusStatus) {
        BonusStatus = bonusStatus;
    }

    public int getBonusId() {
        return BonusId;
    }

    public void setBonusId(int bonusId) {
        BonusId = bonusId;
    }

    public String getScheme() {
        return Scheme;
    }

    public void setScheme(String scheme) {
        Scheme = scheme;
    }

    /**
     * Declared after its accessors; where a field sits in the source does not change how Java
     * treats it.
     */
    private String Scheme;

}
