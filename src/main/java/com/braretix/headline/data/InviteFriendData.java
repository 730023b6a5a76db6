/*
 * Holds an invite code, cover image URL, rules text and a ShareUtil.ShareItem for the invite
 * screen, each passed through plain accessors.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.utils.share.ShareUtil;

public class InviteFriendData implements JsonInterface {

    /**
     * Kept as a String, so any leading zeros or letters in the code survive as given.
     */
    private String InviteCode;
    private String CoverUrl;
    private String RulesText;
    private ShareUtil.ShareItem Share;

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String InviteCode) {
        this.InviteCode = InviteCode;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    public void setCoverUrl(String CoverUrl) {
        this.CoverUrl = CoverUrl;
    }

    public String getRulesText() {
        return RulesText;
    }

    public void setRulesText(String rulesText) {
        RulesText = rulesText;
    }


    public ShareUtil.ShareItem getShare() {
        return Share;
    }

    public void setShare(ShareUtil.ShareItem share) {
        Share = share;
    }

    /**
     * Includes Share through string concatenation, which calls ShareItem.toString and prints null
     * when no share item is set.
     */
    @Override
    public String toString() {
        return "InviteFriendData{" +
                "InviteCode='" + InviteCode + '\'' +
                ", CoverUrl='" + CoverUrl + '\'' +
                ", RulesText='" + RulesText + '\'' +
                ", Share=" + Share +
                '}';
    }

}
