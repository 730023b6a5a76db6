/*
 * Reconciles cycle records between the server and the local EmmeniaDao database in one pass.
 * syncEmmeniaRecords fetches the server's records. When the response has a non-empty record list
 * and cycle settings, the local "Emmenia" table is cleared and rebuilt from it, the days and
 * period settings go into the "info" preferences, and a SwitchState set to on is posted on
 * EventBus. Otherwise the local records are turned into a JSON array and uploaded, followed by the
 * stored days and period. All of this runs inside the callback of a request built through the
 * BaseActivity given to the constructor.
 */
package com.braretix.headline.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.EmmeniaNetData;
import com.braretix.headline.event.SwitchState;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 经期数据收集
 */
public class EmmeniaRecordLoader {

    /**
     * Serves as the request helper, the database context and the source of the preferences for
     * every step of the sync.
     */
    private BaseActivity activity;

    public EmmeniaRecordLoader(BaseActivity activity) {
        this.activity = activity;
    }

    /*
    进行数据一次性同步
     */
    public void syncEmmeniaRecords() {
        // The "url" entry read on the next line comes from the parameter map built here.
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Tool/getEmmeniaRecord");
        String getEmmeniaRecordUrl = params.get("url");
        activity.buildRequestTask(getEmmeniaRecordUrl, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // A non-200 result is dropped with no local change and no upload.
                if (statusCode == 200) {
                    Logger.info("hhh---" + response.toString());
                    EmmeniaNetData emmeniaNetData = JsonUtil.fromJson(response.toString(), EmmeniaNetData.class);
                    // Opened before the branch because both the download path and the upload path
                    // use it.
                    EmmeniaDao database = new EmmeniaDao(activity);
                    //进行数据一次性同步
                    if (emmeniaNetData != null && emmeniaNetData.getRecord() != null && emmeniaNetData.getRecord().size() != 0
                            && emmeniaNetData.getEmmenia() != null) {
                        //解析网络请求
                        database.clearTable("Emmenia");
                        // Records are applied in server order. A recordType of 1 saves a record,
                        // and any other value removes the record at that date.
                        for (EmmeniaNetData.RecordBean recordBean : emmeniaNetData.getRecord()) {
                            Logger.info("hhh---,recordBean.toString()..." + recordBean.toString());
                            int recordType = recordBean.getRecordType();
                            if (recordType == 1) {
                                //插入记录
                                int userId = LoginChecker.getUserId();
                                // The server sends seconds, and multiplying by 1000 gives the
                                // milliseconds used locally, e.g. "1500000000" becomes
                                // "1500000000000". Long.parseLong throws NumberFormatException on
                                // text that is not a number.
                                String recordDate = String.valueOf(Long.parseLong(recordBean.getRecordDate()) * 1000);
                                int days = recordBean.getDays();
                                int period = recordBean.getPeriod();
                                String updateTime = String.valueOf(Long.parseLong(recordBean.getUpdateTime()) * 1000);
                                String createTime = String.valueOf(Long.parseLong(recordBean.getCreateTime()) * 1000);
                                // days is passed into two separate parameters of saveRecord, an
                                // empty string fills another, and userId comes from the current
                                // login.
                                CalendarHelper.saveRecord(false, activity, userId + "", recordDate, "", days + "", days + "", period + "", updateTime, createTime);
                            } else {
                                //删除记录
                                String recordDate = String.valueOf(Long.parseLong(recordBean.getRecordDate()) * 1000);
                                // Removing a local record needs only the converted date.
                                CalendarHelper.syncRecord(false, activity, recordDate);
                            }
                        }
                        /**
                         * 设置页面Emmenia记录
                         */
                        EmmeniaNetData.EmmeniaBean emmeniaBean = emmeniaNetData.getEmmenia();
                        // MODE_PRIVATE keeps the "info" file to this app. commit writes
                        // synchronously, so the values are stored before the event below is
                        // posted.
                        SharedPreferences.Editor editor = activity.getSharedPreferences("info", Activity.MODE_PRIVATE).edit();
                        editor.putInt("during", emmeniaBean.getDays());
                        editor.putInt("cycle", emmeniaBean.getPeriod());
                        editor.commit();
                        // Posted only after the preferences are committed, so any subscriber that
                        // reads "during" and "cycle" sees the new values.
                        SwitchState switchState = new SwitchState();
                        switchState.setOn(true);
                        EventBus.getDefault().post(switchState);
                    } else {
                        //记录已存在执行数据数据库到网络的同步
                        ArrayList<EmmeniaRecord> recordArrayList = database.getAllRecords();
                        // With no local records nothing is uploaded, not even the days and period.
                        if (recordArrayList != null && recordArrayList.size() != 0) {
                            String jsonStr = "[";
                            for (EmmeniaRecord record : recordArrayList) {
                                // Cutting the last three characters turns milliseconds back into
                                // seconds, e.g. "1500000000000" becomes "1500000000". This changes
                                // only the loaded objects, and nothing here writes them back to
                                // the database.
                                record.setRecordDate(record.getRecordDate().substring(0, record.getRecordDate().length() - 3));
                                record.setCreateTime(record.getCreateTime().substring(0, record.getCreateTime().length() - 3));
                                record.setUpdateTime(record.getUpdateTime().substring(0, record.getUpdateTime().length() - 3));
                                // The end date is optional, so it is trimmed only when present.
                                if (!TextUtils.isEmpty(record.getRecordEndDate())) {
                                    record.setRecordEndDate(record.getRecordEndDate().substring(0, record.getRecordEndDate().length() - 3));
                                }
                                jsonStr += CalendarHelper.buildRecordJson(record);
                            }
                            // Drops the final character of the accumulated text before closing
                            // with "]". This expects each CalendarHelper.buildRecordJson piece to end in
                            // one character that can be dropped.
                            String spliteDBDate = jsonStr.substring(0, jsonStr.length() - 1) + "]";
                            Logger.info("hhh---,spliteDBDate..." + spliteDBDate);
                            /**
                             *  进行数据库到网络的单次同步
                             */
                            HashMap<String, String> params1 = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/addEmmeniaRecords");
                            // The whole array travels as a single "data" parameter.
                            params1.put("data", spliteDBDate);
                            String url = params1.get("url");
                            // The upload result is only logged, and a failed upload is not retried
                            // here.
                            activity.buildRequestTask(url, params1, new BaseActivity.ResultCallback() {
                                @Override
                                public void onSuccess(JSONObject response, int statusCode) {
                                    Logger.info("hhh---,statusCode..." + statusCode);
                                }

                                @Override
                                public void onFailure(JSONObject response, int statusCode) {
                                    Logger.info("hhh---,statusCode..." + statusCode);
                                }
                            });
                            //向后台上传经期和月经周期
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("info", Activity.MODE_PRIVATE);
                            // Defaults of 5 and 28 are sent when the preferences were never
                            // written.
                            String during = sharedPreferences.getInt("during", 5) + "";
                            String cycle = sharedPreferences.getInt("cycle", 28) + "";
                            HashMap<String, String> params2 = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/setEmmenia");
                            params2.put("days", during);
                            params2.put("period", cycle);
                            String url1 = params2.get("url");
                            // Sent right after the record upload without waiting for it, so the
                            // two requests may finish in either order.
                            activity.buildRequestTask(url1, params2, new BaseActivity.ResultCallback() {
                                @Override
                                public void onSuccess(JSONObject response, int statusCode) {
                                    Logger.info("hhh---,statusCode..." + statusCode);
                                }

                                @Override
                                public void onFailure(JSONObject response, int statusCode) {
                                    Logger.info("hhh---,statusCode..." + statusCode);
                                }
                            });
                        }
                    }
                }
            }

            // A failed fetch is ignored, and neither the local table nor the server is touched.
            @Override
            public void onFailure(JSONObject response, int statusCode) {

            }
        });
    }
}
