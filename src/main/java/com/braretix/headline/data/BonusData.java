/*
 * Carries a bonus status code, the cash amount as a String and a share payload. Each is stored and
 * returned as given, with no parsing or checks.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.utils.share.ShareUtil;

public class BonusData implements JsonInterface {
    /**
     * BonusStatus is an int that reads 0 until set.
     */
    private int BonusStatus;
    /**
     * 可用红包的面额
     */
    private String CashNum;
    private ShareUtil.ShareItem Share;
    
    public int getBonusStatus() {
        return BonusStatus;
    }
    public String getCashNum() {
        return CashNum;
    }
    public ShareUtil.ShareItem getShare() {
        return Share;
    }
    public void setBonusStatus(int bonusStatus) {
        BonusStatus = bonusStatus;
    }
    public void setCashNum(String cashNum) {
        CashNum = cashNum;
    }
    public void setShare(ShareUtil.ShareItem share) {
        Share = share;
    }
    
}
