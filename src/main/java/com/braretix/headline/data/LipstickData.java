/*
 * Holds a button label, the URL for that button and a description; CommentData keeps one of these
 * in its Lipstick field.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * Description:斑点口红数据实体
 */

public class LipstickData implements JsonInterface{

    private String ButtonText;
    /**
     * Stored as text; nothing here checks that it is a valid URL.
     */
    private String ButtonUrl;
    private String Desc;

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String ButtonText) {
        this.ButtonText = ButtonText;
    }

    public String getButtonUrl() {
        return ButtonUrl;
    }

    public void setButtonUrl(String ButtonUrl) {
        this.ButtonUrl = ButtonUrl;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }


}
