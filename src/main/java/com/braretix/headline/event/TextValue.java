/*
 * Mutable holder of one text string, which stays null until setText runs.
 */
package com.braretix.headline.event;

/**
 * 文本值
 *
 */
public class TextValue {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
