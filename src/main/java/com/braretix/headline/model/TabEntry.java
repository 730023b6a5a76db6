package com.braretix.headline.model;

/**
 * One bottom tab of the main screen: its icon (a state-list drawable, selected state for the
 * current tab), its label and the fragment it shows. The fragment class name is its tag.
 */
public class TabEntry {

    private final int iconRes;
    private final int labelRes;
    private final Class<?> fragmentClass;

    public TabEntry(int iconRes, int labelRes, Class<?> fragmentClass) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.fragmentClass = fragmentClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public String getTag() {
        return fragmentClass.getName();
    }
}
