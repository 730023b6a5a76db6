/*
 * Carries a reward prompt: an int IsCompleteProfiles flag plus a reward coin count, a title and a
 * profile text, all three as strings. The coin count is text rather than a number, so the caller
 * shows or parses it. Unlike most models here, it declares no nested types.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class RewardHint implements JsonInterface {

    private int IsCompleteProfiles;
    private String RewardCoinNum;
    private String RewardTitle;
    private String ProfilesText;

    public int getIsCompleteProfiles() {
        return IsCompleteProfiles;
    }

    public void setIsCompleteProfiles(int IsCompleteProfiles) {
        this.IsCompleteProfiles = IsCompleteProfiles;
    }

    public String getRewardCoinNum() {
        return RewardCoinNum;
    }

    public void setRewardCoinNum(String RewardCoinNum) {
        this.RewardCoinNum = RewardCoinNum;
    }

    public String getRewardTitle() {
        return RewardTitle;
    }

    public void setRewardTitle(String RewardTitle) {
        this.RewardTitle = RewardTitle;
    }

    public String getProfilesText() {
        return ProfilesText;
    }

    public void setProfilesText(String ProfilesText) {
        this.ProfilesText = ProfilesText;
    }
}
