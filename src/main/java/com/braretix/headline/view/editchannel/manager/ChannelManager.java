/*
 * Chooses where the user's channel list is read from and saved to, depending on whether
 * LoginChecker reports a logged-in user. When logged out, channels live in the local SQLite table
 * through ChannelRepository. When logged in, resolveChannels returns the incoming list unchanged
 * and saveChannels hands the list to the api ChannelManager instead. When logged out,
 * resolveChannels copies each incoming channel's IsRecommend flag onto the stored channel with the
 * same id and writes the merged list back.
 */
package com.braretix.headline.view.editchannel.manager;

import android.content.Context;

import com.braretix.headline.callback.CateListListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.editchannel.helper.DatabaseHelper;
import com.braretix.headline.view.editchannel.repository.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    public static ArrayList<CateData> loadChannels(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        ChannelRepository repository = new ChannelRepository(helper);
        List<CateData> list = repository.loadChannels();
        // The cast holds because ChannelRepository.loadChannels returns an ArrayList on both of
        // its paths.
        return (ArrayList<CateData>) list;
    }


    /**
     * datas must be non-null when logged out, because its size is read.
     */
    public static ArrayList<CateData> resolveChannels(Context context, int type, ArrayList<CateData> datas) {
        if (!LoginChecker.isLoggedIn()) {
            DatabaseHelper helper = new DatabaseHelper(context);
            ChannelRepository repository = new ChannelRepository(helper);
            ArrayList<CateData> userChannel =(ArrayList<CateData>)repository.loadChannels();
            //双重for循环，找到那个频道修改了是否推荐
            for (int i = 0; i<datas.size();i++){
                int channelId = datas.get(i).getId();
                int isRecommend = datas.get(i).getIsRecommend();
                for (int j=0; j<userChannel.size();j++){
                    int userChannelId = userChannel.get(j).getId();
                    int userChannelIsRecomment = userChannel.get(j).getIsRecommend();
                    if (channelId == userChannelId){
                        if (isRecommend != userChannelIsRecomment){
                            //一样的频道，不同的推荐状态，修改后用于更改
                            userChannel.get(j).setIsRecommend(isRecommend);
                        }
                    }
                }
            }
            // In this logged-out branch saveChannels clears the table and rewrites the list,
            // setting each orderId to the channel's position.
            saveChannels(context,userChannel);
            Logger.info("hhh---,userChannel = "+userChannel.toString());
            // An empty stored list means nothing has been saved yet, so the incoming list is saved
            // and returned instead.
            if (userChannel.size()>0){
                return userChannel;
            }else{
                saveChannels(context,datas);
                return datas;
            }
        }else{
        return datas;}
    }

    public static void saveChannels(final Context context,List<CateData> selected){
        if (LoginChecker.isLoggedIn()) {
            // The listener's callbacks are empty, so the result of the remote save is not acted on
            // here.
            new com.braretix.headline.api.ChannelManager(new CateListListener() {
                @Override
                public void onCateLoaded(ArrayList<CateData> arrayList) {

                }

                @Override
                public void onCateRefreshed(ArrayList<CateData> arrayList) {

                }
            }).saveChannels(selected);
        }else{
            DatabaseHelper helper = new DatabaseHelper(context);
            ChannelRepository repository = new ChannelRepository(helper);
            // Clearing before saving replaces the stored list rather than adding to it; only
            // selected rows are written, so unselected rows from earlier saves are dropped.
            repository.clearAll();
            repository.saveSelected(selected);
        }
    }
}
