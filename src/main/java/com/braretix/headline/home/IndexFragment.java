/*
 * Builds the home screen: a tab strip and ViewPager with one child page per channel, plus a login
 * prompt bar and a search hint. loadIndexData requests "Home/Index/getIndex", and on status 200 it
 * fills the search hint with hot words and logs the user out locally if the server reports no
 * login. It then merges the categories into cateList through ChannelManager and updates or
 * rebuilds the pager. ChannelPagerAdapter reads cateList to create each page and tracks the page
 * on screen, so reselecting a tab can call loadData on it. EventBus events from channel editing,
 * login and logout change cateList or reload everything.
 */
package com.braretix.headline.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.DensityUtils;
import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.SearchActivity;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.IndexHotWordData;
import com.braretix.headline.data.LipstickData;
import com.braretix.headline.event.CategoryState;
import com.braretix.headline.event.CommendRefreshEvent;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.fragment.BasePageFragment;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.editchannel.ChannelActivity;
import com.braretix.headline.view.editchannel.manager.ChannelManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class IndexFragment extends AutoRefreshFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LoadingLayout loadingLayout;
    /**
     * Index of the selected page, set by setupViewPager and by onPageSelected; it is handed to
     * ChannelActivity and checked by refreshData.
     */
    private int currentPosition;
    private ChannelPagerAdapter pagerAdapter;
    private ImageView channelImage;
    private RelativeLayout channelLayout;
    private LinearLayout noLoginLayout;
    /**
     * Shared by the adapter, the tab views and the channel editor; it is cleared and refilled in
     * place so existing holders keep seeing the same list after notifyDataSetChanged.
     */
    private ArrayList<CateData> cateList = new ArrayList<>();
    /**
     * Applied again after each data change so the pager keeps the same number of neighbouring
     * pages alive.
     */
    private final int offscreenPageLimit = 3;
    private LinearLayout toolbarLayout;
    private View topLine;
    /**
     * False from the start of each request until a status 200 response has been handled.
     */
    private boolean dataLoaded = false;
    TextView searchText;

    /**
     * Set just before this fragment posts its own LogoutEvent, so the handler below consumes that
     * one event instead of reloading a second time.
     */
    private boolean skipLoginRefresh;

    public IndexFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        topLine = rootView.findViewById(R.id.top_line);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_tab);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        channelImage = (ImageView) rootView.findViewById(R.id.channel_img);
        noLoginLayout = (LinearLayout) rootView.findViewById(R.id.no_login_root_layout);
        toolbarLayout = (LinearLayout) rootView.findViewById(R.id.specialToolbar);
        searchText = (TextView)noLoginLayout.findViewById(R.id.search);


        // With showError true, a failure shows the full error view with retry instead of a toast.
        loadIndexData(true);

        initEmptyState();

        // Tapping the tab that is already selected asks the visible child page to reload or scroll
        // back to the top.
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                refreshChildFragment();
            }
        });
    }


    private void initEmptyState() {
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the shared category list and the selected index to the channel editor.
                ChannelActivity.start(getActivity(), cateList, currentPosition);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
            }
        });

        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap repeats the first load with the full error view.
                loadIndexData(true);
            }
        });
    }

    /**
     * 根据登录状态更改顶部View的状态
     */
    private void updateLoginView() {
        // A logged-out user sees the prompt bar unless they closed it before; a logged-in user
        // never does.
        if (!LoginChecker.isLoggedIn()) {
            if (!HeadLineApp.deviceHelper.isLoginTipClosed()) {
                toolbarLayout.setVisibility(View.VISIBLE);
                ImageView closeView = (ImageView) rootView.findViewById(R.id.delete);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim_gone);
                        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_anim_gone);
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(alphaAnimation);
                        set.addAnimation(scaleAnimation);
                        set.setFillAfter(false);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -toolbarLayout.getHeight());
                        translateAnimation.setDuration(200);
                        translateAnimation.setFillAfter(false);

                        toolbarLayout.startAnimation(set);
                        set.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                toolbarLayout.setVisibility(View.GONE);
                            }
                        });
                        // The closed flag is saved at once, before the fade ends, so a reload
                        // during the animation does not make the bar visible again.
                        HeadLineApp.deviceHelper.setLoginTipClosed(true);
                    }
                });
                toolbarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            PhoneLoginActivity.launch(getActivity());
                    }
                });

            }
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    private void setupTabStrip() {
        // Called after setupViewPager, so the pager already has an adapter to take its tabs from.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtils.dip2px(getContext(), 4));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        // With a zero-height indicator, the selected tab is marked only by red text and the scale
        // animation in onTabSelected.
        tabStrip.setIndicatorHeight(0);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
        tabStrip.setTextColorResource(R.color.common_red);
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.dip_1));
        tabStrip.setUnderlineColorResource(R.color.transparent);
    }

    /**
     * Joins the words with " | ", so ["a","b","c"] becomes "a | b | c". A null or empty list
     * leaves the current hint text, and a tap still opens search with that list.
     */
    private void showHotWords(ArrayList<IndexHotWordData> indexHotWordList){
        ArrayList<IndexHotWordData> hotWordsList = indexHotWordList == null?new ArrayList<IndexHotWordData>():indexHotWordList;
        StringBuffer buffer = new StringBuffer();
        // This is the last index; for an empty list it is -1, so the loop does not run.
        int length = hotWordsList.size()-1;
        for(int i=0;i<=length;i++){
            if(i == length){
                buffer.append(hotWordsList.get(i).getWord());
            }else{
                buffer.append(hotWordsList.get(i).getWord()+" | ");
            }
        }
        if(buffer.length()>0)
            searchText.setText(buffer.toString());
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity(),hotWordsList);
            }
        });
    }

    private void setupViewPager(int currentItem) {
        pagerAdapter = new ChannelPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        currentPosition = currentItem;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });

        viewPager.setOffscreenPageLimit(offscreenPageLimit);
    }

    /*
    加载首页信息
    热词、导航栏类别、登录情况
     */
    private void loadIndexData(final boolean showError) {
        // Shows the loading view and clears dataLoaded before the request, so both reflect the
        // pending call.
        loadingLayout.showLoading();
        dataLoaded = false;
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Home/Index/getIndex");
        String url = params.get("url");
        AsyncRequestTask task = new AsyncRequestTask();
        task.setCallback(new AsyncRequestTask.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(HttpJSONData httpJSONData) {
                loadingLayout.showContent();
                // A non-200 status is a server-side error; showError decides between the error
                // view and a toast.
                if (httpJSONData.getStatus() == 200) {
                    JSONObject resultObject = httpJSONData.getResult();
                    JSONArray cateArray = resultObject.optJSONArray("Cate");
                    int diyChannel = resultObject.optInt("IsSetChannel");
                    int isLogin = resultObject.optInt("IsLogin");
                    JSONArray indexHotwordJArray = resultObject.optJSONArray("HotWords");
                    if(indexHotwordJArray!= null && indexHotwordJArray.length() > 0){
                        String jsonStr = indexHotwordJArray.toString();
                        ArrayList<IndexHotWordData> hotWordsList = JsonUtil.parseList(jsonStr,IndexHotWordData.class);
                        showHotWords(hotWordsList);
                    }else{
                        showHotWords(new ArrayList<IndexHotWordData>());
                    }

                    // The server says the session is gone while local state says logged in. Local
                    // login is cleared and a sticky LogoutEvent is posted for other subscribers,
                    // and skipLoginRefresh keeps this fragment from reloading on its own event.
                    if (isLogin == 0 && LoginChecker.isLoggedIn()) {
                        LoginChecker.logout();
                        skipLoginRefresh = true;
                        EventBus.getDefault().postSticky(new LogoutEvent());
                    }

                    // Without a "Cate" array, cateList keeps its previous contents.
                    if (cateArray != null) {
                        String jsonStr = cateArray.toString();
                        ArrayList<CateData> data = JsonUtil.parseList(jsonStr, CateData.class);
                        ArrayList<CateData> resolveChannels = ChannelManager.resolveChannels(getContext(), diyChannel, data);
                        cateList.clear();
                        cateList.addAll(resolveChannels);
                    }
                    updateLoginView();
                    // When the server reports custom channels and an adapter exists, it is reused
                    // and refreshed in place at the first tab. Otherwise a new adapter is built
                    // and the strip is styled again, which always happens on the first load
                    // because pagerAdapter is still null.
                    if (diyChannel != 0 && pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                        tabStrip.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        viewPager.setOffscreenPageLimit(offscreenPageLimit);
                    } else {
                        setupViewPager(0);
                        setupTabStrip();
                    }
                    // The "Lipstick" object is parsed and handed to DialogFactory after each
                    // successful load.
                    LipstickData data = JsonUtil.fromJson(resultObject.optString("Lipstick"),LipstickData.class);
                    DialogFactory.showLipstickDialog(getActivity(), data);
                    dataLoaded = true;
                } else {
                    if (showError) {
                        // The layout holding the search bar is made visible next to the error
                        // view.
                        noLoginLayout.setVisibility(View.VISIBLE);
                        loadingLayout.showError(httpJSONData.getResult().optString("ErrorMsg"), httpJSONData.getStatus());
                    } else {
                        ToastUtil.showToast(httpJSONData.getResult().optString("ErrorMsg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpJSONData httpJSONData) {
                loadingLayout.showContent();
                // A failure may carry no result body, in which case the message is empty.
                String errorMsg = httpJSONData.getResult() != null ? httpJSONData.getResult().optString("ErrorMsg") : "";
                if (showError) {
                    noLoginLayout.setVisibility(View.VISIBLE);
                    loadingLayout.showError(errorMsg, httpJSONData.getStatus());
                } else {
                    ToastUtil.showToast(errorMsg);
                }
            }
        });
        task.setCancelable(true);
        TaskManager.execute(null, this, task, url, params);
    }

    @Override
    protected void refreshData() {
        DebugLog.log("IndexFragment refresh");
        // Acts only while the first page is selected.
        if (currentPosition == 0) {
            if (pagerAdapter != null) {
                // getItem(position) builds a new fragment from cateList, so this checks the category
                // type at that position, not the page on screen.
                Fragment fragment = pagerAdapter.getItem(currentPosition);
                if (fragment instanceof RecommendFragment) {
                    DebugLog.log("IndexFragment IndexCommendFragmentrefresh");
                    // Posted sticky, so a subscriber that registers after this call still receives
                    // it.
                    EventBus.getDefault().postSticky(new CommendRefreshEvent());
                }
            }
        }

    }

    /**
     * currentFragment is set by setPrimaryItem and stays null until the pager has laid out a page,
     * so both checks are needed before calling loadData.
     */
    public void refreshChildFragment() {
        if (cateList.size() > 0) {
            BasePageFragment currentFragment = pagerAdapter.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.loadData();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, but unregistering happens only in onDestroy;
        // the check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * When isHasMore is true and categories are given, the list is replaced and the pager rebuilt;
     * otherwise only the selected page changes.
     */
    public void onEvent(CategoryState event) {
        DebugLog.log("indexFragment onEvent ChannelChangesEvent" + " position = " + event.getSelectedIndex() + "-- changed = " + event.isHasMore());
        if (event.isHasMore()) {
            if (event.getCates() != null && event.getCates().size() > 0) {
                DebugLog.log("indexFragment onEvent scrollToChild");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list and view updates run on the UI thread through runOnUiThread,
                        // not on the new thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cateList.clear();
                                cateList.addAll(event.getCates());
                                pagerAdapter.notifyDataSetChanged();
                                tabStrip.notifyDataSetChanged();
                                viewPager.setOffscreenPageLimit(offscreenPageLimit);
                                if (event.getSelectedIndex() >= 0) {
                                    viewPager.setCurrentItem(event.getSelectedIndex(), false);
                                    // Scrolls the strip so the tab before the selected one is at
                                    // the left edge; selecting 5 scrolls to child 4 with offset 0.
                                    tabStrip.scrollToChild(event.getSelectedIndex() - 1, 0);
                                }
                            }
                        });
                    }
                }).start();

            }
        } else {
            int selectIndex = event.getSelectedIndex();
            // Skips setCurrentItem when that page is already selected.
            if (currentPosition != selectIndex) {
                viewPager.setCurrentItem(selectIndex);
            }
        }
    }

    /*
        登录
         */
    public void onEvent(CountHolder cValue) {
        // After login, the prompt bar is hidden and everything reloads, with failures shown only
        // as a toast.
        toolbarLayout.setVisibility(View.GONE);
        loadIndexData(false);

    }

    /*
    登出
     */
    public void onEvent(LogoutEvent object) {
        // The flag is consumed by exactly one LogoutEvent, the one this fragment posted itself.
        if (skipLoginRefresh) {
            skipLoginRefresh = false;
        } else {
            DebugLog.log("indexFragment onEvent loginOutEvent");
            loadIndexData(false);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onStart, so the subscription lasts for the fragment's
        // whole life.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the child fragment manager, so the pages belong to this fragment. cateList supplies the
     * count, titles, ids and tab views.
     */
    private class ChannelPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        /**
         * Starts at -1 so the first selected tab always plays the scale animation.
         */
        private int selectedPosition = -1;
        private BasePageFragment currentFragment;

        public ChannelPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (cateList != null) {
                // A value of 1 gives a RecommendFragment with the CateData, 2 gives a
                // TaRecommendFragment with no arguments, and any other value gives a
                // CategoryListFragment with the CateData under "key".
                switch (cateList.get(position).getIsRecommend()) {
                    default:
                        fragment = new CategoryListFragment();
                        Bundle argument = new Bundle();
                        argument.putSerializable("key", cateList.get(position));
                        fragment.setArguments(argument);
                        break;
                    case 1:
                        fragment = new RecommendFragment();
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("key", cateList.get(position));
                        fragment.setArguments(arguments);
                        break;
                    case 2:
                        fragment = new TaRecommendFragment();
                        break;
                }
            }
            return fragment;
        }

        @Override
        public View getTabView(ViewGroup parent, int position) {
            View view = IndexFragment.this.getLayoutInflater().inflate(R.layout.community_tab_button, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
            textView.setText(cateList.get(position).getName());
            ImageView imageView = (ImageView) view.findViewById(R.id.icon_new);
            // Shows the "new" badge only for categories still flagged as new.
            if (cateList.get(position).isNew()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            return view;
        }


        @Override
        public void onTabUnselected(View view) {
            TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
            textView.setTextColor(getResources().getColor(R.color.common_666));
            textView.clearAnimation();
        }

        @Override
        public void onTabSelected(View view, int position) {
            final TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
            textView.setTextColor(getResources().getColor(R.color.common_red));

            // Reselecting the same tab only recolors it and does not restart the scale animation.
            if (selectedPosition != position) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.text_scale_anim_big);
                anim.setFillAfter(true);
                textView.startAnimation(anim);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.icon_new);
            imageView.setVisibility(View.INVISIBLE);
            // Clearing isNew on the shared data keeps the badge hidden when tab views are built
            // again.
            cateList.get(position).setNew(false);

            // A category with id 12 is reported as "channel_view_12".
            String channelKey = "channel_view_" + cateList.get(position).getId();
            com.analytics.agent.CrashReporter.reportEvent(getContext(), channelKey);
            DebugLog.log("Umeng key = " + channelKey);
            selectedPosition = position;
        }

        // Pages are always rebuilt when the data changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return cateList.size();
        }

        /**
         * FragmentPagerAdapter tags each fragment in the fragment manager with this id, so a
         * category keeps its fragment even if its position in the list changes.
         */
        @Override
        public long getItemId(int position) {
            return cateList.get(position).getId();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Every page built by getItem must be a BasePageFragment, or this cast fails.
            currentFragment = (BasePageFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cateList.get(position).getName();
        }

        public BasePageFragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
