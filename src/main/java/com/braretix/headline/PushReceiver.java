/*
 * Handles push broadcasts from the JPush library. onReceive logs the extras of every intent
 * through formatExtras, then acts on two actions only. A new registration id is saved and posted
 * to the Common/Init/addDeviceToken endpoint on a background executor. A custom message has its
 * extra JSON turned into a local notification through NotificationHelper. Other actions are only
 * logged.
 */
package com.braretix.headline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.utils.TaskManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Builds log text only, one line per key. Each key is read with its stored type, because the
     * notification id is an int and the connection flag a boolean, and Bundle.getString returns
     * null for those. The extra key is parsed as JSON; when it is empty or unparsable this is
     * logged and the key is left out of the text.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder  sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("JPush", "This message has no Extra data");
                } else {
                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        sb.append("\n extra = ").append(json);
                    } catch (JSONException e) {
                        Log.e("JPush", "Get message extra JSON error!");
                    }
                }
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleMessage(Context context,Bundle bundle) {
        String pushResultStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(pushResultStr)) {
            try {
                JSONObject pushResultJson = new JSONObject(pushResultStr);
                // The extra must hold "Msg" (the notification title), "Data" (the url) and an int
                // "Type"; if any is missing or of the wrong kind, a JSONException skips the
                // notification. Example: {"Msg":"Hi","Data":"u","Type":1} gives a notification
                // titled Hi that carries u under Push_Url.
                String title = pushResultJson.getString("Msg");
                String urlString = pushResultJson.getString("Data");
                // Type is read only so that a message without it is rejected.
                pushResultJson.getInt("Type");
                Bundle bundle1=new Bundle();
                bundle1.putString("Push_Url",urlString);
                NotificationHelper.notifyWithExtras(context, bundle1,title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerDeviceToken(final String deviceToken) {
        HeadLineApp.deviceHelper.saveToken(deviceToken);
        // The request is sent only when the stored token is non-empty, so a null or empty id is
        // saved but never posted.
        if (!TextUtils.isEmpty(HeadLineApp.deviceHelper.getToken())) {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Common/Init/addDeviceToken");
            params.put("token", deviceToken);
            String url = HeadLineApp.getInstance().getUrl(params);
            final AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                @Override
                public void onResult(HttpJSONData result) {
                }
                @Override
                public void onFailure(HttpJSONData result) {}
            });
            // Both callbacks are empty, so the outcome of the upload changes nothing in this
            // class.
            TaskManager.executeWith(null, null, TaskManager.ExecutorType.background,
                    task, url, params);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("JPush", "JPush [MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            registerDeviceToken(regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + msg);
            handleMessage(context,bundle);
        }
    }
}
