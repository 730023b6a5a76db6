package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * Tag suggestions for the text typed into search (Common/Tags/searchTag).
 */
public class SearchData implements JsonInterface {

    private ArrayList<SearchResultData.TagBean> List;

    public ArrayList<SearchResultData.TagBean> getList() {
        return List;
    }
}
