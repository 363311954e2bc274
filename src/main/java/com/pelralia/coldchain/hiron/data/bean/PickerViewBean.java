/*
 * Models the three levels of the channel picker as nested lists. Each first-level entry holds
 * CityBean second levels, and each of those holds plain third-level names. The picker shows the
 * first level through getPickerViewText.
 */
package com.pelralia.coldchain.hiron.data.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/** A first-level channel in the channel picker, with its second levels (each with its third-level names). */
public class PickerViewBean implements IPickerViewData {
    private String name;
    private String id;
    private List<CityBean> cityList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public List<CityBean> getCityList() { return cityList; }
    public void setCityList(List<CityBean> cityList) { this.cityList = cityList; }

    @Override
    public String getPickerViewText() {
        // The label shown for this entry is just the name; the id is not shown.
        return name;
    }

    public static class CityBean {
        private String name;
        private String id;
        /**
         * Third-level names only, with no ids, so a third-level choice is known by its text.
         */
        private List<String> area;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public List<String> getArea() { return area; }
        public void setArea(List<String> area) { this.area = area; }
    }
}
