package com.braretix.headline.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obdeno.common.log.DebugLog;
import com.braretix.headline.MainActivity;

/**
 * 当home键按下后10分钟再点击返回才自动刷新
 */
public abstract class AutoRefreshFragment extends HomeBaseFragment {

    private long homePressTime;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private final long refreshIntervalMs = 10 * 60 * 1000;
    protected boolean homePressed;

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Home and recent-apps both arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason"
            // extra. Only "homekey" starts the timer, and recent apps are only logged.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        // Home键
                        if (!homePressed) {
                            //同一次的多个操作也只算一次，比如先按了home又按了recent的页面
                            homePressed = true;
                            homePressTime = System.currentTimeMillis();
                            DebugLog.log("home clcik");
                        }
                    } else if (reason.equals("recentapps")) {
                        // 长按Home键
                        DebugLog.log("home long clcik");
                    }
                }
            }
        }
    };

    /**
     * Refreshes only when this fragment is what getCurrentFragment() returns, a home press was recorded,
     * and ten minutes have passed. The flag is cleared either way, so a return at 9 minutes
     * refreshes nothing and resets the timer.
     */
    public void reloadIfHomePressed() {
        DebugLog.log("home doHomeKeyLoadIfNeed");
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            DebugLog.log("home doHomeKeyLoadIfNeed2222");
            if (mainActivity.getCurrentFragment() == this) {
                if (homePressed) {
                    if (System.currentTimeMillis() - homePressTime >= refreshIntervalMs) {
                        DebugLog.log("home refresh");
                        refreshData();
                    }
                    homePressed = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered in onCreate() and unregistered in onDestroy(). Keep the two paired, because unregistering a
        // receiver that is not registered throws.
        getActivity().registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume() checks for an auto-refresh every time it runs.
        reloadIfHomePressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(homeKeyReceiver);
    }
}
