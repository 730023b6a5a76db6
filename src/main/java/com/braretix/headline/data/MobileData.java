package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * One phone-book entry as sent to the server for matching: {"name":..., "mobile":...}.
 */
public class MobileData implements JsonInterface {

    private String name;
    private String mobile;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
