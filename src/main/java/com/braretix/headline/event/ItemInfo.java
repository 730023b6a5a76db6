/*
 * Mutable bundle of a URL, a title and a list position, read and written through plain accessors.
 * Both strings start null and the position 0 until set, and nothing here ties the three values
 * together.
 */
package com.braretix.headline.event;

public class ItemInfo {

    private String url;
    private int position;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }
}
