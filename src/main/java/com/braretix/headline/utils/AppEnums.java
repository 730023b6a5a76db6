/*
 * Defines the app's fixed value sets as nested enums, each tying a constant to a code or a string.
 * The enums that implement EnumUtils.CodedEnum are ImageSize, ContentType, Gender, PushType,
 * PregnancyStatus and ReportReason. Each of these returns its int code from getValue and keeps a
 * static byCode map, typed Integer to constant, that EnumUtils.toCodeMap builds from values(). The
 * other enums hold plain public fields: string codes or keys, permission names with tip text, or
 * an int code with no lookup map.
 */
package com.braretix.headline.utils;

import android.Manifest;

import com.obdeno.common.util.EnumUtils;

import java.util.Map;

public class AppEnums {

    public enum ImageSize implements EnumUtils.CodedEnum {
        /**
         * Each constant pairs a code with a size in dp; for example MIDDLE has code 2 and sizeDp
         * 18. The constructor's second argument is what lands in sizeDp.
         */
        SMALL(1, 16), MIDDLE(2, 18), BIG(3, 20), BIGMOST(4, 22);

        /**
         * Enum constants are created before the other static fields, so values() already holds all
         * four constants when this map is built.
         */
        final public static Map<Integer, ImageSize> byCode = EnumUtils.toCodeMap(values());
        final public int code;
        final public int sizeDp;

        ImageSize(int code, int size) {
            this.code = code;
            this.sizeDp = size;
        }

        /**
         * getValue boxes the int code through getCode. Seen through CodedEnum, BIG therefore gives
         * the Integer 3.
         */
        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

        public Integer getSizeDp() {
            return sizeDp;
        }
    }


    public enum ContentType implements EnumUtils.CodedEnum {
        ARTICLE(1), PIC(2), VIDEO(3);

        final public static Map<Integer, ContentType> byCode = EnumUtils.toCodeMap(values());
        final public int code;

        ContentType(int code) {
            this.code = code;
        }

        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

    }

    public enum LoginType {
        /**
         * These codes are strings, not ints, and this enum has no byCode map. Finding a constant
         * from a code means comparing it against each constant's code field.
         */
        MYSELF("1"), QQ("2");

        public String code;

        LoginType(String code) {
            this.code = code;
        }
    }

    public enum TargetType {//关注目标的类型：1为文章，2为标签，3为达人
        ARTICLE("1"), TAG("2"), TATAHAO("3");

        public String code;

        TargetType(String code) {
            this.code = code;
        }
    }

    public enum ExtraKey {
        /**
         * Each constant carries only the string in key, which is the constant's name in lower
         * case. For example BABY_ID.key is "baby_id".
         */
        IS_EDIT("is_edit"), SOURCE_TYPE("source_type"), SOURCE_TYPE_ACTIVITY(
                "source_type_activity"), BABY_ID("baby_id"), USER_ID("user_id"), BABY("baby"), SHARE(
                "share"), POSITION("position"), KEY("key"), LOCATION_ADDRESS("location_address"),
        SHARE_ID("share_id"), IS_NEW_SHARE("is_new_share"),RELATIONSHIP_ID("relationship_id"),RELATIONSHIP("relationship"),IS_PUSH("is_push");


        public String key;

        ExtraKey(String key) {
            this.key = key;
        }
    }

    public enum PermissionType {
        /**
         * Each constant pairs an android.Manifest permission name with the text held in tip.
         * UiUtils.checkStoragePermission passes EXTRA_STORAGE.permission to
         * BaseActivity.requestPermission.
         */
        RECORD(Manifest.permission.RECORD_AUDIO, "你已拒绝录音权限，请在设置或安全中心里开启"),
        CAMERA(Manifest.permission.CAMERA, "你已拒绝拍照权限，请在设置或安全中心里开启"),
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "你已拒绝存储权限，请在设置或安全中心" +
                "里开启");

        final public String permission;
        final public String tip;

        PermissionType(String permission, String tip) {
            this.permission = permission;
            this.tip = tip;
        }
    }

    /**
     * 类型
     * 0-女，1-男，2-未知
     */
    public enum Gender implements EnumUtils.CodedEnum {
        FAMALE(0), MALE(1), NONE(2);

        final public static Map<Integer, Gender> byCode = EnumUtils.toCodeMap(values());
        final public int code;

        Gender(int code) {
            this.code = code;
        }

        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

        /**
         * toString returns the code rather than the constant name, so "" + Gender.MALE yields "1"
         * and Gender.NONE yields "2".
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    /**
     * 用户得到的消息的推送
     */
    public enum PushType implements EnumUtils.CodedEnum {

        //类型
        // 1-消息推送
        // 2-小花币推送
        MSG_PUSH(1), COIN_PUSH(2);

        final public static Map<Integer, PushType> byCode = EnumUtils.toCodeMap(values());
        final public int code;

        PushType(int code) {
            this.code = code;
        }

        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

        /**
         * As with Gender, string conversion gives the code, so COIN_PUSH prints as "2".
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    /**
     * 孕育状态
     */
    public enum PregnancyStatus implements EnumUtils.CodedEnum {

        /**
         * Codes run from 0 to 4 in declaration order. byCode.get(3) gives HAS_BABY, and toString
         * below turns it back into "3".
         */
        NONE(0), WAIT_PREGNANCY(1), ALEADY_PREGNANCY(2), HAS_BABY(3), ONLY_EMMENIA(4);

        final public static Map<Integer, PregnancyStatus> byCode = EnumUtils.toCodeMap(values());
        final public int code;

        PregnancyStatus(int code) {
            this.code = code;
        }

        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }


    /**
     * 举报原因
     */
    public enum ReportReason implements EnumUtils.CodedEnum {

        /**
         * Codes run from 1 to 7, and each constant carries display text that getText reads. byCode
         * maps a received code back to its reason.
         */
        ONE(1, "低俗色情"), TWO(2, "广告"), THREE(3, "标题党"), FOUR(4, "老旧重复内容"), FIVE(5, "有错别字"), SIX(6, "内容排版有误"), SEVER(7, "其他");

        final public static Map<Integer, ReportReason> byCode = EnumUtils.toCodeMap(values());
        final public int code;
        final public String text;

        ReportReason(int code, String text) {
            this.code = code;
            this.text = text;
        }

        @Override
        public Object getValue() {
            return getCode();
        }

        public Integer getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }


    public enum FriendStatus {

        //    0:未唤醒
        //    1:已唤醒
        //    2:已注册未邀请
        //    3:已开通邀请想关注
        //    4:已开通未邀请未想关注
        //    5:已开通邀请关注了
        //    6:已开通 邀请的是自己
        //    100:头
        //    101:头

        UNAWAKEN(0), AWAKEN(1), UNREGISTERED(2), REGISTERED_INVITED(3), REGISTERED_UNINVITED(4),
        /**
         * Codes 0 to 6 follow the list above, then jump to 100 and 101. There is no byCode map
         * here, so looking up a constant by code means scanning values().
         */
        REGISTERED_FRIENDED(5), REGISTERED_MINE(6), HEADER(100), PICHEADER(101);

        final public int code;

        FriendStatus(int code) {
            this.code = code;
        }
    }

}
