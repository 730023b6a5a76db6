package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * Tag suggestions for the text typed into search (Common/Tags/searchTag).
 */
public class SearchData implements JsonInterface {

    private ArrayList<Search> List;

    public ArrayList<Search> getList() {
        return List;
    }

    /**
     * One suggested tag, with the same fields as a search result's tag; the list shows TagName.
     */
    public static class Search extends SearchResultData.TagBean {
    }
}
