/*
 * Carries one card's data as strings: an image URL, a title, a count, a description and a target
 * URL, with null meaning absent. There are only paired getters and setters, so nothing is
 * validated or derived. Count is text, so any number in it is not parsed here.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * 描述：几分钟就有元的数据
 */

public class PsyData implements JsonInterface {

    private String ImgUrl;
    private String Title;
    private String Count;
    private String Desc;
    private String Url;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
