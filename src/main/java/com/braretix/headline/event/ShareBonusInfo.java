/*
 * Mutable bundle of bonus data, a ShareUtil share item, and the title and content text for a
 * share, all read and written through plain accessors. Every field starts null and nothing here
 * fills it in, so a reader must check each value it uses. Nothing ties the title or content to the
 * chosen share item.
 */
package com.braretix.headline.event;

import com.braretix.headline.data.BonusData;
import com.braretix.headline.utils.share.ShareUtil;

public class ShareBonusInfo {

    private BonusData bonus;
    private ShareUtil.ShareItem shareItem;
    private String shareTitle;
    private String shareContent;

    public ShareUtil.ShareItem getShareItem() {
        return shareItem;
    }

    public void setBonus(BonusData bonus) {
        this.bonus = bonus;
    }

    public void setShareItem(ShareUtil.ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public BonusData getBonus() {
        return bonus;
    }
}
