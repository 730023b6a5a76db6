/*
 * Mutable bundle of a category list, a selected index and a has-more flag. Readers must check for
 * themselves that selectedIndex falls within cates. Until the setters run, cates is null, the
 * index is 0 and hasMore is false.
 */
package com.braretix.headline.event;

import com.braretix.headline.data.CateData;

import java.util.ArrayList;

public class CategoryState {

    private boolean hasMore;
    private ArrayList<CateData> cates;
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCates(ArrayList<CateData> cates) {
        this.cates = cates;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public ArrayList<CateData> getCates() {
        return cates;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
