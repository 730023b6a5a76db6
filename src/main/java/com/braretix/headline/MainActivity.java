/*
 * Hosts the main screen: a three-tab bar (home, calendar, mine) whose fragments share one
 * container and are switched by hiding and showing, plus a floating red bag that shows the
 * logged-in user's bonus count. initListeners builds the tab entries, creates one fragment per
 * entry by reflection and hands the entries to the TabIndicator, which calls back onTabSelected
 * and onTabReselected. currentFragment and lastFragment track what is on screen, and refreshRedBag
 * reads currentFragment to keep the red bag hidden on the calendar tab; it runs on each tab switch
 * and each onResume. The activity also takes CountHolder events from EventBus between onCreate and
 * onDestroy, and asks for two back presses within three seconds before leaving.
 */
package com.braretix.headline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.EmmeniaRecordLoader;
import com.braretix.headline.api.EmmeniaSyncManager;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.model.TabEntry;
import com.braretix.headline.data.MessageType2Data;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.home.AutoRefreshFragment;
import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.home.IndexFragment;
import com.braretix.headline.home.MineFragment;
import com.braretix.headline.home.RecommendCache;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.StatusBarHelper;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.RedBagDialog;
import com.braretix.headline.view.TabIndicator;
import com.braretix.headline.widget.BadgeView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens both for tab clicks from the TabIndicator and for clicks on the guide overlay.
 */
public class MainActivity extends BaseActivity implements TabIndicator.OnTabClickListener, View.OnClickListener{

    private TabIndicator tabIndicator;
    private Fragment currentFragment;
    private BadgeView bagCountView;


    private RelativeLayout redBagLayout;
    private LinearLayout guideLayout;


    /**
     * tabEntries and fragments are parallel lists: index i in each matches tab position i reported
     * by the TabIndicator.
     */
    private ArrayList<TabEntry> tabEntries;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private SimpleDraweeView redBagImage;

    /*
     已登录时通过接口获取红包数据，刷新红包
    */
    private void refreshRedBag() {
        //如果没登录就不刷新 红包
        if ((!LoginChecker.isLoggedIn()) || ((currentFragment instanceof CalendarFragment))) {
            // Not logged in, or on the calendar tab: the red bag is hidden and no request is made.
            redBagLayout.setVisibility(View.GONE);
        } else {
            // The same parameter map is passed to getUrl and to the request.
            HashMap<String, String> ps = HeadLineApp.getInstance().getBaseParams("get", "Center/Invite/getBonusList");
            ResultCallback callback = new ResultCallback() {
                // A failed request leaves the red bag in whatever state it was already in.
                @Override
                public void onFailure(JSONObject response, int statusCode) {

                }

                @Override
                public void onSuccess(JSONObject response, int code) {
                    // Any code other than 200 is ignored and also leaves the red bag unchanged.
                    if (code == 200) {
                        final int bonusNum = response.optInt("BonusNum", 0);
                        if (bonusNum == 0) {
                            redBagLayout.setVisibility(View.GONE);
                        } else {
                            // Checked again because the user may have switched to the calendar tab
                            // while the request was in flight.
                            if (currentFragment instanceof CalendarFragment) {
                                redBagLayout.setVisibility(View.GONE);
                            } else {
                                redBagLayout.setVisibility(View.VISIBLE);
                                // The badge count is set 800 ms after the layout is made visible
                                // rather than straight away.
                                redBagLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        bagCountView.setBadgeCount(bonusNum);
                                    }
                                },800);
                                // BonusList is parsed into MessageType2Data; a click always opens
                                // the entry at index 0, whatever BonusNum says.
                                JSONArray contentBeans = response.optJSONArray("BonusList");
                                final ArrayList<MessageType2Data> list = JsonUtil.parseList(contentBeans.toString(), MessageType2Data.class);
                                // The click listener is replaced on each successful refresh, so it
                                // always holds the list from the latest response.
                                redBagLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageType2Data bonus = list.get(0);
                                        DialogFactory.ConfirmDialog d = RedBagDialog.createRedBagDialog(MainActivity.this, bonus.getBonusTitle(), String.valueOf(bonus.getBonusId()), new RedBagDialog.RedBagListener() {
                                            @Override
                                            public void onFirstDialogDismiss() {

                                            }

                                            @Override
                                            public void onSecondDialogDismiss() {

                                            }

                                            @Override
                                            public void afterOpen(String tip, String bonusTitle, int actionId, String actionUrl) {
                                                // After a bonus is opened the red bag is requested
                                                // again so its count follows the server, and the
                                                // mine tab reloads its data if it is the one
                                                // showing.
                                                refreshRedBag();
                                                if (currentFragment instanceof MineFragment) {
                                                    ((MineFragment) currentFragment).refreshData();
                                                }
                                            }
                                        });
                                        d.show();
                                    }
                                });
                            }

                        }
                    }
                }

            };
            buildRequestTask(HeadLineApp.getInstance().getUrl(ps), ps, callback);
        }
    }

    /**
     * Instantiates each entry's fragment class through its public no-argument constructor, in list
     * order. The catch sits outside the loop, so the first failure ends it and later entries get
     * no fragment.
     */
    private void createFragments(ArrayList<TabEntry> entrys) {
        try {
            for (int i = 0; i < entrys.size(); i++) {
                Constructor constructor = entrys.get(i).getFragmentClass().getConstructor();
                fragments.add((Fragment) constructor.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Reward state 1 shows the loading dialog and 2 calls finishAfterReward; any other value
        // does nothing.
        int state = HeadLineApp.deviceHelper.getRewardState();
        switch (state){
            case 1:
                RewardDialogHelper.showLoadingDialog(this);
            break;
            case 2:
                RewardDialogHelper.finishAfterReward(this);
            break;
        }
    }

    /**
     * Switches tabs through the TabIndicator rather than by calling onTabSelected directly.
     */
    public void selectTab(int index) {
        tabIndicator.setCurrentTab(index);
    }

    @Override
    public void onTabSelected(int position) {
        hideActionBar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        TabEntry tab = tabEntries.get(position);
        // Looking up by tag first reuses a fragment the FragmentManager already holds, such as one
        // restored after the activity was recreated, instead of adding a second copy from
        // fragments.
        currentFragment = fm.findFragmentByTag(tab.getTag());
        if (currentFragment == null) {
            currentFragment = fragments.get(position);
            // Adding an instance that has already been added throws, so add is only called when
            // isAdded is false.
            if (!currentFragment.isAdded()) {
                transaction.add(R.id.mMainFrame, currentFragment, tab.getTag());
            }
        }
        // Only the previously shown fragment is hidden, so each fragment keeps its view and state
        // between switches.
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        if (currentFragment.isDetached()) {
            transaction.attach(currentFragment);
        }
        transaction.show(currentFragment);
        this.lastFragment = currentFragment;
        // commit only schedules the transaction, so the per-type calls below run before it has
        // been executed.
        transaction.commit();

        if(currentFragment instanceof AutoRefreshFragment){
            ((AutoRefreshFragment) currentFragment).reloadIfHomePressed();
        }
        // Switching to the calendar starts a record sync and hides the red bag at once;
        // refreshRedBag below would hide it as well, since it checks for CalendarFragment first.
        if (currentFragment instanceof CalendarFragment) {
            EmmeniaSyncManager syncManager = new EmmeniaSyncManager();
            syncManager.startSync();
            //取消红包
            if (redBagLayout != null && redBagLayout.getVisibility() == View.VISIBLE){
                redBagLayout.setVisibility(View.GONE);
            }
        }
        if (currentFragment instanceof IndexFragment){
            IndexFragment indexFragment = (IndexFragment) currentFragment;
        }
        if (currentFragment instanceof MineFragment) {
            ((MineFragment) currentFragment).refreshData();
        }
        // Each switch re-evaluates the red bag, so leaving the calendar tab can bring it back.
        refreshRedBag();
    }


    @Override
    protected boolean useCustomActionBar() {
        return true;
    }


    @Override
    public void onTabReselected(int position) {
        // Only position 0, the home tab added first in initListeners, reacts to being reselected.
        if (position == 0) {

            if (currentFragment instanceof IndexFragment) {
                IndexFragment recommendFragment = (IndexFragment) currentFragment;
                recommendFragment.refreshChildFragment();
            }
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void applyTransitionAnimation() {
    }


    /**
     * The fragment to hide on the next switch; onTabSelected sets it to the fragment it has just
     * shown.
     */
    private Fragment lastFragment;


    @Override
    protected void initListeners() {
        super.initListeners();

       // refreshRedBag uses redBagLayout and bagCountView without null checks, so they must be
       // bound before it first runs.
       redBagLayout = (RelativeLayout) findViewById(R.id.rl_redbag);
        bagCountView = (BadgeView) findViewById(R.id.bv_bag_count);
        bagCountView.setBadgeStyle(9, Color.parseColor("#FFCC00"));
        bagCountView.setTextColor(Color.parseColor("#C70000"));



        redBagImage = (SimpleDraweeView) findViewById(R.id.iv_redbag);
        redBagImage.setAspectRatio(1f);
        // Builds a res: URI from the drawable id so Fresco loads the local resource, and autoplay
        // starts its animation once it is loaded.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.xiaohongbao)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        redBagImage.setController(controller);

        guideLayout = (LinearLayout) findViewById(R.id.main_guide_layout);
        guideLayout.setOnClickListener(this);
        // The order fixes the tab positions: 0 home, 1 calendar, 2 mine.
        tabEntries = new ArrayList<>();
        tabEntries.add(new TabEntry(R.drawable.selector_tab_home,
                R.string.mTabHomeLabel, IndexFragment.class));
        tabEntries.add(new TabEntry(R.drawable.selector_tab_friend,
                R.string.mTabFriendLabel, CalendarFragment.class));
        tabEntries.add(new TabEntry(R.drawable.selector_tab_me,
                R.string.mTabMeLabel, MineFragment.class));
        // Fragments are created before setTabs and setCurrentTab so they exist before any tab
        // selection looks them up by position.
        createFragments(tabEntries);
        tabIndicator = (TabIndicator) findViewById(R.id.mMainIndicator);
        tabIndicator.setOnTabClickListener(this);
        tabIndicator.setTabs(tabEntries);
        tabIndicator.setCurrentTab(0);
        Intent intent = getIntent();

        Uri uri1 = intent.getData();
        if (uri1 != null) {
            // A data URI on the launching intent goes to WebSchemeRedirect together with the
            // isPush extra, which defaults to false when absent.
            WebSchemeRedirect.handleWebClick(this, uri1, null, true, false, getIntent().getBooleanExtra("isPush", false));
        }

       final ImageView firstInView = (ImageView) findViewById(R.id.iv_firstin);
        boolean isFirstIn = HeadLineApp.deviceHelper.isFirstIn();
        Logger.error("isFirstIn："+isFirstIn);
        // The first-launch overlay stays up until tapped; the tap clears the flag so later
        // launches leave it hidden.
        if (isFirstIn){
            firstInView.setVisibility(View.VISIBLE);
            firstInView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeadLineApp.deviceHelper.setFirstIn(false);
                    firstInView.setVisibility(View.GONE);
                }
            });
        }else {
            firstInView.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_guide_layout:
                // Clears the stored guide flag and hides the overlay.
                HeadLineApp.deviceHelper.setGuideShown(false);
                guideLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so CountHolder events arrive for
        // the whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_home);
        hideActionBar();
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.apply();
        initViews();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each CountHolder posted. Records are synced every
     * time; only a count of exactly 1 also schedules the loading dialog 5 s later, with null
     * passed instead of this activity.
     */
    public void onEventMainThread(CountHolder event) {
        EmmeniaRecordLoader recordLoader = new EmmeniaRecordLoader(this);
        recordLoader.syncEmmeniaRecords();
        if (event.getCount() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RewardDialogHelper.showLoadingDialog(null);
                }
            }, 5000L);
        }
    }

    /**
     * Static, so a pending first press outlives a MainActivity instance within the same process; 0
     * means no press is pending.
     */
    private static long lastBackPressTime = 0;

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses to exit: a press at 10000 ms stores the time, shows the toast and consumes
        // the event; a second press at 12000 ms falls within 3000 ms, so the time is reset, the
        // recommend cache is cleared and super handles back. Had the second press come at 14000
        // ms, the 4000 ms gap would reset the time to 0 and show the toast again, and the press
        // after that would count as a first press once more.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            //没有回退时执行这部分
            if (lastBackPressTime == 0) {
                lastBackPressTime = time;
                Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                //超过3s当做新的开始执行这部分
                if (time - lastBackPressTime > 3000) {
                    lastBackPressTime = 0;
                    Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();
                    return true;
                    //真正点击回推,走默认逻辑
                } else {
                    lastBackPressTime = 0;
                    //返回键点击退出后，清除推荐内容缓存
                    RecommendCache.getInstance().clearAll();
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again each time the activity comes back to the foreground, so a change in login
        // state is picked up.
        refreshRedBag();
    }
}
