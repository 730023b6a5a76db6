package com.braretix.headline.data;

/**
 * A matched contact: the phone-book entry plus the account it belongs to, if any.
 */
public class ContactsData extends MobileData {

    private String avatar;
    private String userId;
    private String userNick;
    private int type;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setType(int type) {
        this.type = type;
    }
}
