/*
 * Carries a success flag, a search result and a favorite-tag result. Each field is written through
 * its setter, but only the flag and the search result have getters, so a reader can get those two
 * and not the favorite-tag data. The objects start null and the flag false.
 */
package com.braretix.headline.event;

import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.data.SearchResultData;

public class SearchResultHolder {

    private boolean success;
    private SearchResultData searchResult;
    private FavoriteTagData favoriteTagResult;

    public void setFavoriteTagResult(FavoriteTagData favoriteTagResult) {
        this.favoriteTagResult = favoriteTagResult;
    }

    public void setSearchResult(SearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public SearchResultData getSearchResult() {
        return searchResult;
    }
}
