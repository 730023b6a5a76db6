/*
 * Holds one contact row: the name and mobile read from the phone, and fields for a matched app
 * user (id, nickname, avatar, awaken and registration status, share text and link, type). It also
 * holds a sort key and a row type. PhoneContactsQuery fills only name and mobile.
 * PhoneContactsComparator reads the sort key through getNameFirst, and toContacts copies part of
 * the row into a ContactsData.
 */
package com.braretix.headline.view.phonecontacts;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.data.ContactsData;

public class PhoneContactsEntity implements MultiItemEntity, JsonInterface {

    private String Mobile;
    private String Name;
    private int UserId;
    private String UserNick;
    private String AvatarUrl;
    private int AwakenStatus;
    private int RegStatus;
    private ShareBean Share;
    private int Type;
    private String typeDesc;
    /**
     * Sort key behind two accessor pairs: getFirstStr/getNameFirst and setFirstStr/setNameFirst
     * all read or write this one field.
     */
    private String FirstStr;
    private String HeaderUrl;
    /**
     * Boxed, so it stays null until setDbId is called.
     */
    private Long dbId;
    private int mItemType;

    /**
     * Alias of getAvatarUrl; setAvatar and setAvatarUrl likewise both write AvatarUrl.
     */
    public String getAvatar() {
        return AvatarUrl;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public int getAwakenStatus() {
        return AwakenStatus;
    }

    public Long getDbId() {
        return dbId;
    }

    public String getFirstStr() {
        return FirstStr;
    }

    public String getHeaderUrl() {
        return HeaderUrl;
    }

    /**
     * Defaults to 0 until setItemType is called.
     */
    @Override
    public int getItemType() {
        return mItemType;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getName() {
        return Name;
    }

    public String getNameFirst() {
        return FirstStr;
    }

    public int getRegStatus() {
        return RegStatus;
    }

    public ShareBean getShare() {
        return Share;
    }

    public int getType() {
        return Type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setAvatar(String Avatar) {
        this.AvatarUrl = Avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public void setAwakenStatus(int awakenStatus) {
        AwakenStatus = awakenStatus;
    }



    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public void setFirstStr(String NameFirst) {
        this.FirstStr = NameFirst;
    }

    public void setHeaderUrl(String headerUrl) {
        HeaderUrl = headerUrl;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setNameFirst(String nameFirst) {
        FirstStr = nameFirst;
    }

    public void setRegStatus(int RegStatus) {
        this.RegStatus = RegStatus;
    }

    public void setShare(ShareBean Share) {
        this.Share = Share;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setUserNick(String UserNick) {
        this.UserNick = UserNick;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    /**
     * Copies avatar, mobile, name, nick and type only. Status, share, sort key, header URL, dbId,
     * typeDesc and item type are not carried over.
     */
    public ContactsData toContacts() {
        ContactsData contactsData = new ContactsData();
        contactsData.setAvatar(AvatarUrl);
        contactsData.setMobile(Mobile);
        contactsData.setName(Name);
        // The int id becomes a decimal string: 1024 gives "1024", and an id never set gives "0".
        contactsData.setUserId(UserId + "");
        contactsData.setUserNick(UserNick);
        contactsData.setType(Type);

        return contactsData;
    }

    @Override
    public String toString() {
        // Lists every field except HeaderUrl.
        return "PhoneContactsEntity{" +
                "Mobile='" + Mobile + '\'' +
                ", Name='" + Name + '\'' +
                ", UserId=" + UserId +
                ", UserNick='" + UserNick + '\'' +
                ", AvatarUrl='" + AvatarUrl + '\'' +
                ", AwakenStatus=" + AwakenStatus +
                ", RegStatus=" + RegStatus +
                ", Share=" + Share +
                ", Type=" + Type +
                ", dbId=" + dbId +
                ", mItemType=" + mItemType +
                ", typeDesc='" + typeDesc + '\'' +
                ", FirstStr='" + FirstStr + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PhoneContactsEntity and
     * must be created through one, as in entity.new ShareBean().
     */
    public class ShareBean implements JsonInterface {

        private String Text;
        private String Url;

        public String getText() {
            return Text;
        }

        public String getUrl() {
            return Url;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        @Override
        public String toString() {
            return "ShareBean{" +
                    "Text='" + Text + '\'' +
                    ", Url='" + Url + '\'' +
                    '}';
        }
    }
}
