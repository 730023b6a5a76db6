/*
 * Fetches the article category list from the server and uploads the user's chosen channel list
 * back. loadChannels sends an asynchronous GET through TaskManager and parses the "List" array
 * into CateData. It then drops every category whose name matches one in the caller's subscribed
 * list and hands the rest to the CateListListener given at construction. saveChannels joins
 * category ids into a comma-separated string and posts it, and only logs the response. The
 * channels field is replaced on each successful parse, and it is what the listener receives.
 */
package com.braretix.headline.api;

import android.text.TextUtils;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.CateListListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelManager {
    /**
     * Replaced by the parsed server list inside onResult; on a non-200 reply its earlier contents
     * go to onCateRefreshed instead.
     */
    private ArrayList<CateData> channels = new ArrayList<>();
    private ArrayList<CateData> selectedChannels = new ArrayList<>();
    private CateListListener callback;

    public ChannelManager(final CateListListener callback) {
        this.callback = callback;
    }

    public void loadChannels(final ArrayList<CateData> subscribeCates) {
        // The returned map carries the request address under the "url" key as well as the
        // parameters, and the whole map is passed to TaskManager.execute.
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getCate");
        String url = headers.get("url");
        AsyncRequestTask requestTask = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {

            @Override
            public void onFailure(HttpJSONData data) {
            }

            @Override
            public void onResult(HttpJSONData data) {
                // Matches are collected first and removed after both loops, because removing from
                // channels while iterating it with for-each would throw
                // ConcurrentModificationException.
                ArrayList<CateData> duplicateCates = new ArrayList<>();
                int status = data.getStatus();
                JSONObject json = data.getResult();
                if (status == 200) {
                    Logger.info("hhh---" + "," + "json..." + json.toString());
                    JSONArray jsonArray = json.optJSONArray("List");
                    if (jsonArray != null) {
                        channels = JsonUtil.parseList(jsonArray.toString(), CateData.class);
                        if (channels != null && channels.size() > 0) {
                            for (CateData cate : channels) {
                                for (CateData subscribed : subscribeCates) {
                                    // Matching is by name, not id, and TextUtils.equals counts two
                                    // null names as equal. Example: a server list of News, Sports
                                    // and Tech with Sports subscribed leaves News and Tech.
                                    if (TextUtils.equals(cate.getName(), subscribed.getName())) {
                                        duplicateCates.add(cate);
                                    }
                                }
                            }
                        }
                        channels.removeAll(duplicateCates);
                    }
                    // Also reached when the "List" array is absent, in which case channels keeps
                    // whatever value it held before.
                    callback.onCateLoaded(channels);
                } else {
                    callback.onCateRefreshed(channels);
                }

                Logger.info("hhh---" + "json..." + json.toString() + "..." + status);
            }
        });
        TaskManager.execute(null, null, requestTask, url, headers);
    }

    public void saveChannels(List<CateData> list) {
        String channels = "";
        for (CateData cate : list) {
            // Each id gets a trailing comma, so ids 3, 7 and 9 build "3,7,9,", and the substring
            // that follows drops the last character to give "3,7,9".
            channels += cate.getId() + ",";
        }
        channels = channels.substring(0, channels.length() - 1);
        HashMap<String, String> headers = HeadLineApp.getInstance().getBaseParams("post", "Center/User/setUserChannel");
        headers.put("channel", channels);
        String url = headers.get("url");
        AsyncRequestTask requestTask = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {

            @Override
            public void onFailure(HttpJSONData data) {
            }

            @Override
            public void onResult(HttpJSONData data) {
                JSONObject json = data.getResult();
                Logger.info("hhh---" + "json..." + json.toString());
            }
        });
        TaskManager.execute(null, null, requestTask, url, headers);
    }
}
