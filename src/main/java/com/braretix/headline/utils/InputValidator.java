package com.braretix.headline.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Description 帐号密码字段格式校验
 *
 */
public class InputValidator {

    /**
     * 验证是否是手机号
     *
     * @param text 待验证文本
     * @return true：手机号，否则，不是手机号
     */
    public static boolean isPhoneNumber(String text) {
        // Accepts exactly 11 digits starting with 1. Spaces, signs or any other characters fail.
        return TextUtils.isEmpty(text) ?
                false : text.matches("^(1[0-9]{10}$)");
    }

    /**
     * 获取字符串中的数字（手机号）
     *
     * @param input 输入字符串
     * @return 字符串的数字
     */
    public static String digitsOnly(String input) {
        // input must not be null. For example, "a1-2 b3" gives "123".
        Pattern p = Pattern.compile("[^0-9]");
        return p.matcher(input).replaceAll("").trim();
    }

    /**
     * 验证用户名格式
     *
     * @param username 用户名
     * @return true：格式错误，false：格式正确
     */
    public static boolean isInvalidUsername(String username) {
        // Returns true when invalid. Lengths 4 to 10 inclusive pass.
        return TextUtils.isEmpty(username) ||
                username.length() > 10 || username.length() < 4;
    }

    /**
     * 验证密码格式
     *
     * @param password 密码
     * @return true：格式错误，false：格式正确
     */
    public static boolean isInvalidPassword(String password) {
        // Returns true when invalid. Lengths 6 to 20 inclusive pass.
        return TextUtils.isEmpty(password) ||
                password.length() > 20 || password.length() < 6;
    }

}
