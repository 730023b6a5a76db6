/*
 * Returns the city under the two wheels' current positions, tagged with its province name.
 */
package com.obdeno.common.widget.picker;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 地址选择
 */
public class CitySelector {
    private ArrayList<CityPopupWindow.ProvinceEntity> provinces;
    WheelView provinceWheel;
    WheelView cityWheel;

    public CityPopupWindow.CityEntity getSelectedCity(){
        if (provinces == null)
            return null;
        String province = provinces.get(provinceWheel.getCurrentItem()).getName();
        // Changes the stored city entry itself. A null or empty province name is stored as an
        // empty string, and both wheel positions must index into their lists.
        CityPopupWindow.CityEntity c = provinces.get(provinceWheel.getCurrentItem()).getCities().get(cityWheel.getCurrentItem());
        c.setProvince(TextUtils.isEmpty(province) ? "": province);
        return c;
    }

}
