package com.obdeno.common.widget.picker;

import java.util.List;

/**
 * The city picker's data: provinces, each with its cities. CitySelector reads the wheels' picks
 * from them.
 */
public class CityPopupWindow {

    /**
     * A city; the picker stamps the name of its province on the picked one.
     */
    public static class CityEntity {
        private String province;

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * A province and its cities.
     */
    public static class ProvinceEntity {
        private String name;
        private List<CityEntity> cities;

        public String getName() {
            return name;
        }

        public List<CityEntity> getCities() {
            return cities;
        }
    }
}
