package com.braretix.headline.event;

/**
 * Posted when a third-party account has been bound; type is its connect type ("26" is WeChat).
 */
public class BindWeiXinEvent {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
