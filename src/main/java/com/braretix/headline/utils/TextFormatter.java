/*
 * Formats counts in units of 万 and wraps keywords in HTML font tags for highlighting, plus simple
 * emptiness checks for strings and lists.
 */
package com.braretix.headline.utils;

import android.text.TextUtils;

import com.obdeno.common.log.DebugLog;

import java.util.List;

public class TextFormatter {

    /**
     * 人数统计
     * @param count
     * @return
     */
    public static CharSequence formatCount(int count) {
        String countStr;
        // Counts from 10000 up show one truncated decimal: 12345 gives 1 with remainder 2345,
        // hence 1.2万; 10500 has remainder 500, below 1000, hence 1.0万.
        if (count >= 10000) {
            int qianwei = count / 10000;
            int mod = count % 10000;
            if(mod >= 1000){
                countStr = qianwei + "."+mod/1000+"万";
            }else{
                countStr = qianwei + ".0万";
            }
        } else {
            countStr = String.valueOf(count);
        }
        return countStr;
    }

    /**
     * 高亮文本
     * @param color 十六进制的颜色值
     * @param text 文本
     * @param keyword 关键词
     * @return
     */
    public static String highlightText(String color, String text, String keyword) {
        return highlightTextWithColor(color, text, keyword,keyword);
    }

    /**
     * 高亮文本
     *
     * @param color     十六进制的颜色值
     * @param text      文本
     * @param keyword   关键词
     * @param highlight 高亮词
     * @return
     */
    public static String highlightTextWithColor(String color, String text, String keyword, String highlight) {
        // With an empty keyword the text comes back unchanged, even when null; otherwise null text
        // becomes empty and a blank color falls back to a default.
        if (!TextUtils.isEmpty(keyword)) {
            if (TextUtil.orEmpty(color).length() == 0) {
                color = "#ff6699";
            }
            if (text == null || text.length() == 0) {
                text = "";
            } else {
                if (text.contains(keyword)) {
                    // Every occurrence of keyword is replaced, and the word inserted is highlight,
                    // which may differ from the matched keyword.
                    text = text.replace(keyword, "<font color=\"" + color + "\">" + highlight + "</font></font>");
                }
            }
        }
        return text;
    }


    /**
     * 判断字符串不为空串
     *
     * @param str
     * @return false：字符串为空串，true：字符串不为空串
     */
    public static boolean isNotBlank(final String str) {
        // Whitespace-only strings count as blank.
        return (null != str) && (!"".equals(str.trim()));
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 高亮关键词
     *
     * @param color
     * @param str
     * @param keyword1
     * @param keyword2
     * @return
     */
    public static String highlightKeywords(String color, String str, String keyword1, String keyword2) {
        if (TextUtil.orEmpty(color).length() == 0) {
            color = "#fcbd00";
        }
        // Unlike highlightTextWithColor, null input here always becomes the empty string.
        if (str == null || str.length() == 0) {
            str = "";
        } else {
            if (!TextUtils.isEmpty(keyword1)) {
                // The second keyword is replaced in the string already changed by the first pass.
                str = str.replace(keyword1, "<font color=\"" + color + "\">" + keyword1 + "</font></font>");
            }
            if (!TextUtils.isEmpty(keyword2)) {
                str = str.replace(keyword2, "<font color=\"" + color + "\">" + keyword2 + "</font></font>");
            }
            DebugLog.log("hhh---,str = " + str);
        }

        return str;
    }
}
