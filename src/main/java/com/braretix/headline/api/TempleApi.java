/*
 * Sends the temple requests: loading the index, the shop items and the rank list, adding a bought
 * item, and saving the whole item layout. Each constructor stores one listener. loadIndex,
 * addItem, loadItems and loadRank each return at once when their own listener is null, so an
 * instance only serves the call that matches its listener, and saveAll needs no listener at all.
 * Every request starts from HeadLineApp.getBaseParams and hands an AsyncRequestTask to
 * TaskManager.execute. Status 200 is parsed from JSON and sent to the listener's loaded callback;
 * other statuses go to its error callback with the server's ErrorMsg.
 */
package com.braretix.headline.api;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.RankListListener;
import com.braretix.headline.callback.YiMaMiaoBuyListener;
import com.braretix.headline.callback.YiMaMiaoListener;
import com.braretix.headline.callback.YiMaMiaoShopListener;
import com.braretix.headline.data.RankListData;
import com.braretix.headline.data.YiMaMiaoBuyData;
import com.braretix.headline.data.YiMaMiaoData;
import com.braretix.headline.data.YiMaMiaoSaveData;
import com.braretix.headline.data.YiMaMiaoShopData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TempleApi {
    /**
     * Set only by the YiMaMiaoListener constructor; loadIndex sends nothing while it is null.
     */
    private YiMaMiaoListener indexListener;
    /**
     * Set only by the YiMaMiaoBuyListener constructor; addItem sends nothing while it is null.
     */
    private YiMaMiaoBuyListener buyListener;
    /**
     * Set only by the YiMaMiaoShopListener constructor; loadItems sends nothing while it is null.
     */
    private YiMaMiaoShopListener itemsListener;
    /**
     * Set only by the RankListListener constructor; loadRank sends nothing while it is null.
     */
    private RankListListener rankListener;

    /**
     * With no listener set, saveAll is the only method that sends a request.
     */
    public TempleApi () {}

    public TempleApi(YiMaMiaoBuyListener listener) {
        this.buyListener = listener;
    }

    public TempleApi(YiMaMiaoListener listener) {
        this.indexListener = listener;
    }

    public TempleApi(RankListListener listener) {
        this.rankListener = listener;
    }
    public TempleApi(YiMaMiaoShopListener listener) {
        this.itemsListener = listener;
    }

    /**
     * Builds the body for saveAll. Each ListBean becomes a YiMaMiaoSaveData with the same x, y,
     * index and create time, and its id is turned into a string, so an id of 7 is sent as "7".
     * Entries keep the input order and are serialized by JsonUtil.
     */
    private String toSaveJson(List<YiMaMiaoData.ListBean> list) {
        List<YiMaMiaoSaveData> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            YiMaMiaoData.ListBean item = list.get(i);
            YiMaMiaoSaveData data = new YiMaMiaoSaveData();
            data.setId(item.getId() + "");
            data.setX(item.getX());
            data.setY(item.getY());
            data.setIndex(item.getIndex());
            data.setCreatetime(item.getCreateTime());
            arrayList.add(data);
        }
        return JsonUtil.toJson(arrayList, YiMaMiaoSaveData.class);
    }

    public void loadIndex() {
        if (indexListener != null) {
            // Here the URL comes from HeadLineApp.getUrl over the parameter map, while the other
            // requests read the map's "url" entry.
            HashMap<String, String> hashmap = HeadLineApp.getInstance().getBaseParams("get", "Center/Temple/getTempleIndex");
            String url = HeadLineApp.getInstance().getUrl(hashmap);
            AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {

                @Override
                public void onResult(HttpJSONData httpjsondata) {
                    int status = httpjsondata.getStatus();
                    JSONObject jsonobject = httpjsondata.getResult();
                    // Only status 200 is parsed. Any other status reports ErrorMsg, which
                    // optString returns as an empty string when the reply lacks it.
                    if (status == 200) {
                        YiMaMiaoData data = JsonUtil.fromJson(jsonobject.toString(), YiMaMiaoData.class);
                        indexListener.onYiMaMiaoLoaded(data);
                    } else {
                        indexListener.onYiMaMiaoError(jsonobject.optString("ErrorMsg"), status);
                    }
                }

                @Override
                public void onFailure(HttpJSONData httpjsondata) {
                    // A request that failed outright hands the raw HttpJSONData to the listener
                    // instead of a message.
                    indexListener.onYiMaMiaoFailed(httpjsondata);
                }
            });
            TaskManager.execute(null, null, task, url, hashmap);
        }
    }

    public void addItem(YiMaMiaoShopData.ListBean data) {
        if(buyListener != null) {
            HashMap<String, String> hashmap = HeadLineApp.getInstance().getBaseParams("post", "Center/Temple/addData");
            // The map from getBaseParams holds the request address under "url". Type and Id are
            // then added as POST fields, each turned into a string.
            String url = hashmap.get("url");
            hashmap.put("Type", data.getType() +"");
            hashmap.put("Id", data.getId() + "");

            AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                @Override
                public void onResult(HttpJSONData httpjsondata) {
                    JSONObject jsonobject = httpjsondata.getResult();
                    int status = httpjsondata.getStatus();
                    if (status == 200) {
                        YiMaMiaoBuyData data = JsonUtil.fromJson(jsonobject.toString(), YiMaMiaoBuyData.class);
                        buyListener.onBuyLoaded(data);
                    } else {
                        buyListener.onBuyError(jsonobject.optString("ErrorMsg"), status);
                    }
                }

                @Override
                public void onFailure(HttpJSONData httpjsondata) {
                }
            });
            // Progress display is switched off here and in saveAll. The load requests keep the
            // task's default.
            task.setShowProgress(false);
            com.braretix.headline.utils.TaskManager.execute(null, null, task, url, hashmap);
        }
    }

    public void loadItems(String type) {
        if (itemsListener != null){
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Temple/getItemsList");
            // The caller's type string goes in unchanged as the "type" parameter.
            params.put("type", type);
            String url = params.get("url");
            AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                @Override
                public void onResult(HttpJSONData httpjsondata) {
                    int status = httpjsondata.getStatus();
                    JSONObject jsonobject = httpjsondata.getResult();
                    if (status == 200) {
                        Logger.info("hhh---,result = " + jsonobject.toString());
                        YiMaMiaoShopData data = JsonUtil.fromJson(jsonobject.toString(), YiMaMiaoShopData.class);
                        itemsListener.onShopLoaded(data);
                    } else {
                        itemsListener.onShopError(jsonobject.optString("ErrorMsg"), status);
                    }
                }

                @Override
                public void onFailure(HttpJSONData httpjsondata) {
                    itemsListener.onShopFailed(httpjsondata);
                }

            });
            TaskManager.execute(null, null, task, url, params);
        }
    }

    public void saveAll(List<YiMaMiaoData.ListBean> list) {
        // A null or empty list sends nothing. Otherwise the list is serialized by toSaveJson and
        // posted as the single "data" field.
        if(list != null && list.size() != 0) {
            String saveJson = toSaveJson(list);
            Logger.info("hh---,saveJson = " + saveJson);
            HashMap<String, String> hashmap = HeadLineApp.getInstance().getBaseParams("post", "Center/Temple/saveAllList");
            hashmap.put("data", saveJson);
            String url = hashmap.get("url");
            AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                @Override
                public void onResult(HttpJSONData httpjsondata) {
                }

                @Override
                public void onFailure(HttpJSONData httpjsondata) {
                }
            });
            task.setShowProgress(false);
            com.braretix.headline.utils.TaskManager.execute(null, null, task, url, hashmap);
        }
    }

    public void loadRank() {
        if (rankListener != null) {
            HashMap<String, String> hashmap = HeadLineApp.getInstance().getBaseParams("get", "Center/Temple/getTempleRank");
            // s holds the request address taken from the parameter map.
            String s = hashmap.get("url");
            AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                @Override
                public void onResult(HttpJSONData httpjsondata) {
                    int status = httpjsondata.getStatus();
                    JSONObject jsonobject = httpjsondata.getResult();
                    if (status == 200) {
                        RankListData data = JsonUtil.fromJson(jsonobject.toString(), RankListData.class);
                        rankListener.onRankListLoaded(data);
                    } else {
                        rankListener.onRankListError(jsonobject.optString("ErrorMsg"), status);
                    }
                }

                @Override
                public void onFailure(HttpJSONData httpjsondata) {
                    rankListener.onRankListFailed(httpjsondata);
                }
            });
            TaskManager.execute(null, null, task, s, hashmap);
        }
    }
}
