/*
 * Plain data holder for three lists of tool entries, each list typed to its own nested bean class.
 * The outer object and each bean carry only fields with matching getters and setters, and nothing
 * is filled in or checked here. Whatever builds the object has to call the setters or fill the
 * fields; until then every list and string stays null.
 */
package com.braretix.headline.view.calendar.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * Field and property names start with capitals (CommonList, ToolUrl and so on), so any code that
 * maps these by name must use these exact spellings.
 */
public class ToolData implements JsonInterface {

    /**
     * Getters hand back this same list instance, so changes made through a returned list show up
     * in this object.
     */
    private List<CommonListBean> CommonList;

    /**
     * A field named List does not clash with java.util.List, because Java keeps type names and
     * variable names apart; references to List as a type still resolve to the import.
     */
    private List<ListBean> List;

    private List<PregnantListBean> PregnantList;

    public List<CommonListBean> getCommonList() {
        return CommonList;
    }

    public void setCommonList(List<CommonListBean> CommonList) {
        this.CommonList = CommonList;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public List<PregnantListBean> getPregnantList() {
        return PregnantList;
    }

    public void setPregnantList(List<PregnantListBean> PregnantList) {
        this.PregnantList = PregnantList;
    }

    /**
     * Same three fields as PregnantListBean (URL, name, icon) but kept as its own type, so the two
     * lists cannot be mixed up.
     */
    public static class CommonListBean implements JsonInterface {
        private String ToolUrl;
        private String ToolName;
        private String ToolIcon;

        public String getToolUrl() {
            return ToolUrl;
        }

        public void setToolUrl(String ToolUrl) {
            this.ToolUrl = ToolUrl;
        }

        public String getToolName() {
            return ToolName;
        }

        public void setToolName(String ToolName) {
            this.ToolName = ToolName;
        }

        public String getToolIcon() {
            return ToolIcon;
        }

        public void setToolIcon(String ToolIcon) {
            this.ToolIcon = ToolIcon;
        }
    }

    /**
     * The only bean type that adds ToolDesc on top of the URL, name and icon fields.
     */
    public static class ListBean implements JsonInterface {
        private String ToolDesc;
        private String ToolUrl;
        private String ToolName;
        private String ToolIcon;

        public String getToolDesc() {
            return ToolDesc;
        }

        public void setToolDesc(String ToolDesc) {
            this.ToolDesc = ToolDesc;
        }

        public String getToolUrl() {
            return ToolUrl;
        }

        public void setToolUrl(String ToolUrl) {
            this.ToolUrl = ToolUrl;
        }

        public String getToolName() {
            return ToolName;
        }

        public void setToolName(String ToolName) {
            this.ToolName = ToolName;
        }

        public String getToolIcon() {
            return ToolIcon;
        }

        public void setToolIcon(String ToolIcon) {
            this.ToolIcon = ToolIcon;
        }
    }

    public static class PregnantListBean implements JsonInterface{
        private String ToolUrl;
        private String ToolName;
        private String ToolIcon;

        public String getToolUrl() {
            return ToolUrl;
        }

        public void setToolUrl(String ToolUrl) {
            this.ToolUrl = ToolUrl;
        }

        public String getToolName() {
            return ToolName;
        }

        public void setToolName(String ToolName) {
            this.ToolName = ToolName;
        }

        public String getToolIcon() {
            return ToolIcon;
        }

        public void setToolIcon(String ToolIcon) {
            this.ToolIcon = ToolIcon;
        }
    }
}
