/*
 * Delivers a list of CateData, with separate calls for a first load and for a refresh.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.CateData;

import java.util.ArrayList;

public interface CateListListener {

    void onCateLoaded(ArrayList<CateData> list);

    void onCateRefreshed(ArrayList<CateData> list);

}
