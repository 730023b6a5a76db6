/*
 * Converts between CateData objects and channel rows through ChannelDao. loadChannels reads the
 * rows marked selected = 1 and rebuilds CateData from their string columns. When it finds none, it
 * clears the table, writes the in-memory lists selectedChannels and unselectedChannels, and
 * returns selectedChannels. saveSelected and saveUnselected overwrite orderId with each item's
 * position and set the selected flag before inserting, so they change the objects passed in.
 */
package com.braretix.headline.view.editchannel.repository;

import android.util.Log;

import com.braretix.headline.data.CateData;
import com.braretix.headline.view.editchannel.dao.ChannelDao;
import com.braretix.headline.view.editchannel.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelRepository {

    /**
     * 用户频道
     */
    public List<CateData> selectedChannels = new ArrayList<>();
    /**
     * 推荐频道
     */
    public List<CateData> unselectedChannels = new ArrayList<>();
    private boolean hasSavedData = false;

    private ChannelDao dao;

    public ChannelRepository(DatabaseHelper databaseHelper) {
        // dao is null on every construction, so this always creates a ChannelDao from the helper's
        // context, and that DAO builds its own DatabaseHelper.
        if (dao == null) {
            dao = new ChannelDao(databaseHelper.getContext());
        }
    }

    private void resetChannels() {
        Log.d("deleteAll", "deleteAll");
        clearAll();
        // Both lists start empty and this class never adds to them, so unless a caller fills the
        // public lists first, this only empties the table.
        saveSelected(selectedChannels);
        saveUnselected(unselectedChannels);
    }

    public void clearAll() {
        dao.deleteAll();
    }

    public void saveSelected(List<CateData> selected) {
        for (int i = 0; i < selected.size(); i++) {
            CateData cateData = selected.get(i);
            // Order follows list position, so the third item gets orderId 2.
            cateData.setOrderId(i);
            cateData.setSelected(1);
            dao.insertChannel(cateData);
        }
    }

    public List<CateData> loadChannels() {
        // Only selected rows are loaded; rows written by saveUnselected are not returned.
        List<Map<String, String>> dataList = dao.queryRows("selected= ?", new String[]{"1"});
        if (dataList != null && !dataList.isEmpty()) {
            hasSavedData = true;
            List<CateData> list = new ArrayList<>();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                CateData data = new CateData();
                // Integer.valueOf throws NumberFormatException on an empty string, which is what
                // queryRows stores for a NULL column.
                data.setId(Integer.valueOf(dataList.get(i).get("id")));
                data.setName(dataList.get(i).get("name"));
                data.setOrderId(Integer.valueOf(dataList.get(i).get("orderId")));
                data.setSelected(Integer.valueOf(dataList.get(i).get("selected")));
                data.setIsRecommend(Integer.valueOf(dataList.get(i).get("IsRecommend")));
                list.add(data);
            }
            return list;
        } else {
            resetChannels();
            // hasSavedData stays false on this path, and the list returned is the same object as
            // the public field.
            return selectedChannels;
        }
    }

    public void saveUnselected(List<CateData> unSelected) {
        for (int i = 0; i < unSelected.size(); i++) {
            CateData cateData = unSelected.get(i);
            cateData.setOrderId(i);
            cateData.setSelected(0);
            dao.insertChannel(cateData);
        }
    }

}
