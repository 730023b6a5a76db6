/*
 * Mutable holder of a page number, which is 0 until setPage runs.
 */
package com.braretix.headline.event;

public class PageIndex {

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
