/*
 * Keeps a persisted queue of add, update and delete changes in a JsonListStore and uploads them
 * one at a time from a background thread. Each queue method appends an EmmeniaUpdateInfo, saves
 * the list and calls startSync. startSync starts the worker on first use, or wakes it if it is
 * waiting with no request in flight. The worker posts the head of the queue, then waits on the
 * thread object. Only a 200 response removes the head and notifies the worker. Other results just
 * clear requestPending, so the entry stays queued until startSync runs again.
 */
package com.braretix.headline.api;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.EmmeniaUpdateInfo;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.view.calendar.util.JsonListStore;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 经期记录变更的排队上传
 */
public class EmmeniaSyncManager {

    /**
     * Created once by startSync and used as the monitor for wait and notify; its loop never exits.
     */
    private Thread syncThread;
    /**
     * Set while a request is in flight. Cleared when the request completes or fails.
     */
    private boolean requestPending = false;
    /**
     * Reloaded from the store on every access rather than held in memory, so each read sees the
     * latest saved list.
     */
    private final JsonListStore updateQueue = new JsonListStore("EmmeniaUpdateList");

    /**
     * Sends only the head of the queue and leaves it in place. Removal happens in the success
     * callback, so an entry that fails is sent again on a later pass.
     */
    private void postNextUpdate() {
        Logger.info("hhh---Emmenia...postDate...");
        LinkedList<EmmeniaUpdateInfo> linkedList = updateQueue.loadList(EmmeniaUpdateInfo.class);
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Tool/setEmmeniaRecord");
        if (linkedList.size() > 0) {
            // A null head sends nothing and leaves requestPending false.
            EmmeniaUpdateInfo info = linkedList.get(0);
            if (info != null) {
                // Set before the request is queued so that startSync does not wake the worker
                // while this send is outstanding.
                requestPending = true;
                params.put("type", info.getType());
                params.put("date", info.getDate());
                params.put("recordtype", info.getRecordType());
                params.put("days", info.getDays());
                params.put("period", info.getPeriod());
                params.put("updatetime", info.getUpdateTime());
                params.put("createtime", info.getCreateTime());
                // olddate is empty except for updates, where it holds the previous date in
                // seconds.
                params.put("olddate", info.getOldDate());
                String url = params.get("url");
                Logger.info("hhh---Emmenia...HttpRequestTask...");
                AsyncRequestTask qTask = new AsyncRequestTask()
                        .setCallback(new AsyncRequestTask.Callback() {
                            @Override
                            public void onResult(HttpJSONData data) {
                                int status = data.getStatus();
                                JSONObject json = data.getResult();
                                if (status == 200) {
                                    // The list is reloaded instead of reusing linkedList, so
                                    // entries queued during the request are kept when it is saved.
                                    LinkedList<EmmeniaUpdateInfo> list = updateQueue.loadList(EmmeniaUpdateInfo.class);
                                    if (list.size() > 0) {
                                        // Index 0 is the entry just sent, because new entries are
                                        // only ever appended.
                                        list.remove(0);
                                        updateQueue.saveList(list);
                                        synchronized (syncThread) {
                                            requestPending = false;
                                            // Wakes the worker to send the next entry. This only
                                            // reaches it while it is blocked in wait.
                                            syncThread.notify();
                                        }
                                        Logger.info("hhh---Emmenia...ThreadState..." + syncThread.getState());
                                    }
                                } else {
                                    // No notify here, so the worker keeps waiting until a later
                                    // startSync wakes it and the failed entry is retried.
                                    synchronized (syncThread) {
                                        requestPending = false;
                                    }
                                }
                                Logger.info("hhh---json..." + json.toString() + "..." + status);
                            }

                            @Override
                            public void onFailure(HttpJSONData data) {
                                synchronized (syncThread) {
                                    requestPending = false;
                                }
                            }
                        });
                // No progress UI is shown, and TaskManager.execute gets null for its first two
                // arguments.
                qTask.setShowProgress(false);
                TaskManager.execute(null, null, qTask, url, params);
            }
        }
    }

    public void startSync() {
        LinkedList<EmmeniaUpdateInfo> list = updateQueue.loadList(EmmeniaUpdateInfo.class);
        // An empty queue never starts or wakes the worker.
        if (list == null || list.size() == 0) {
            return;
        }
        Logger.info("hhh---EmmeniaSyn...getSynThread");
        if (syncThread == null) {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each pass sends one entry, then blocks until it is notified by a 200 result
                    // or by startSync.
                    while (true) {
                        postNextUpdate();
                        Logger.info("hhh---Emmenia...ThreadState..." + syncThread.getState());
                        synchronized (syncThread) {
                            try {
                                // An interrupt is only printed, and the loop goes on to send
                                // again.
                                syncThread.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            syncThread = new Thread(mRunnable);
            syncThread.start();
        } else {
            Logger.info("hhh---Emmenia..." + syncThread.getState() + "..." + requestPending);
            // The worker is woken only when it is idle in wait and no send is outstanding, which
            // keeps the same head from being sent twice at once.
            if (syncThread.getState() == Thread.State.WAITING && !requestPending) {
                synchronized (syncThread) {
                    syncThread.notify();
                }
            }
        }
    }

    /**
     * Delete entries carry only the date and record type, with every other field an empty string.
     */
    public void queueDeleteRecord(String date, String type) {
        EmmeniaUpdateInfo info = new EmmeniaUpdateInfo();
        info.setType("3");//删除
        info.setDate(date);
        info.setRecordType(type);
        info.setDays("");
        info.setPeriod("");
        info.setUpdateTime("");
        info.setCreateTime("");
        info.setOldDate("");
        LinkedList<EmmeniaUpdateInfo> list = updateQueue.loadList(EmmeniaUpdateInfo.class);
        list.add(info);
        updateQueue.saveList(list);
        Logger.info("hhh---EmmeniaSyn...deleteDate");
        startSync();
    }

    /**
     * Nothing is queued when isOpen is false.
     */
    public void queueAddRecord(boolean isOpen, String date, String type, String days, String period, String updateTime, String createTime) {
        if (isOpen) {
            EmmeniaUpdateInfo info = new EmmeniaUpdateInfo();
            info.setType("1");//添加
            info.setDate(date);
            info.setRecordType(type);
            info.setDays(days);
            info.setPeriod(period);
            info.setUpdateTime(updateTime);
            info.setCreateTime(createTime);
            info.setOldDate("");
            LinkedList<EmmeniaUpdateInfo> list = updateQueue.loadList(EmmeniaUpdateInfo.class);
            list.add(info);
            updateQueue.saveList(list);
            Logger.info("hhh---EmmeniaSyn...addDate");
            startSync();
        }
    }

    public void queueUpdateRecord(boolean isOpen, String date, String type, String days, String period, String updateTime, String createTime, String mDate) {
        if (isOpen) {
            // mDate is in milliseconds and integer division cuts it to seconds, e.g.
            // "1500000000999" gives "1500000000". Text that is not a number throws
            // NumberFormatException.
            String spliteDate = String.valueOf(Long.parseLong(mDate) / 1000);
            EmmeniaUpdateInfo info = new EmmeniaUpdateInfo();
            info.setType("2");//更新
            info.setDate(date);
            info.setRecordType(type);
            info.setDays(days);
            info.setPeriod(period);
            info.setUpdateTime(updateTime);
            info.setCreateTime(createTime);
            info.setOldDate(spliteDate);
            LinkedList<EmmeniaUpdateInfo> list = updateQueue.loadList(EmmeniaUpdateInfo.class);
            list.add(info);
            updateQueue.saveList(list);
            Logger.info("hhh---EmmeniaSyn...updateDate");
            startSync();
        }
    }
}
