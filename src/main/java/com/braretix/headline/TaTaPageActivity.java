/*
 * Shows the profile page of one account, picked by the integer extra KEY_TAID. The page has a
 * collapsing header with icon, name, subscriber count, description and a subscribe button, above a
 * two-tab pager of list fragments. initListeners looks up the views, initHooks builds the pager,
 * wires FavoriteManager and starts the profile request, and initData attaches the share, back,
 * retry and scroll listeners. The profile response fills taData and shareItem, which the subscribe
 * button and share icon read later; FavoriteManager callbacks keep taData and the button in step.
 * EventBus carries scroll and reload events out and brings CountHolder events in, which refresh
 * the subscription state.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.event.BooleanFlag;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.ReloadTaHaoListEvent;
import com.braretix.headline.fragment.TaHaoListFragment;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the share and back icons only; the subscribe button and plus
 * icon use subscribeClickListener instead.
 */
public class TaTaPageActivity extends BaseActivity implements View.OnClickListener {
    private LoadingLayout loadingLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * The order must match the fragments added in initHooks, because the adapter looks up titles
     * and fragments by the same position.
     */
    private String[] tabTitles = {"全部", "视频"};
    /**
     * Handed to the adapter by reference, so the adapter's page count is this list's size.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TaPagerAdapter pagerAdapter;
    /**
     * Shared by initViews and loadSubscribeStatus; each call replaces it with fresh base params,
     * so neither request sees the other's entries.
     */
    private HashMap<String, String> requestParams;
    private String requestUrl;
    /**
     * Account data from the profile request; it stays null until that request succeeds, and the
     * subscribe click and status refresh return early while it is null.
     */
    private TaItemData taData;
    /**
     * Share payload from the same profile response; share() does nothing while it is null.
     */
    private ShareUtil.ShareItem shareItem;
    private FavoriteManager subscribeManager;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SimpleDraweeView headerImage;
    private TextView nameText;
    //订阅数
    private TextView subscribeCountText;
    //订阅按钮
    private TextView subscribeButton;
    //描述
    private TextView descText;
    private Toolbar toolbar3;
    private RelativeLayout headRelativeLayout;
    private ImageView backImage3;//返回按钮
    private LinearLayout titleLayout;
    private SimpleDraweeView headerIcon;
    private TextView titleText;
    private ImageView rightIcon;//分享按钮
    private ImageView subscribeAddIcon;
    private LinearLayout headerContainer;

    /**
     * 进入当前页面
     *
     * @param context
     * @param id      头条号Id
     */
    public static void start(Context context, int id) {
        // Every reader of KEY_TAID falls back to 0 when the extra is absent, so a launch that does
        // not go through this method requests id 0.
        Intent intent = new Intent(context, TaTaPageActivity.class);
        intent.putExtra("KEY_TAID", id);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tatapage);
        hideActionBar();
    }

    /**
     * Uses viewPager, tabStrip, subscribeButton and subscribeAddIcon, which only initToolbar
     * assigns (via initListeners), so that hook must already have run or these calls hit null
     * fields.
     */
    @Override
    protected void initHooks() {
        super.initHooks();
        // Both pages list the same account and differ only in the second argument, 0 for the first
        // tab and 3 for the second, matching tabTitles by index.
        fragments.add(TaHaoListFragment.newInstance(getIntent().getIntExtra("KEY_TAID", 0), 0));
        fragments.add(TaHaoListFragment.newInstance(getIntent().getIntExtra("KEY_TAID", 0), 3));
        pagerAdapter = new TaPagerAdapter();
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp17));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // FavoriteManager reports add and remove results here; only events whose type code equals
        // TATAHAO change this page, so results for other target types are ignored.
        ArticleActionListener articleListener = new ArticleActionListener() {
            @Override
            public void onFavoriteAdded(AppEnums.TargetType type, JSONObject data) {
                if (AppEnums.TargetType.TATAHAO.code.equals(type.code)) {
                    // Updating taData makes the next click on the button remove the subscription
                    // instead of adding it again.
                    taData.setIsSubscribe(1);
                    // Alpha 51 of 255 dims the button background to 20% for the subscribed state;
                    // the unsubscribed state uses the full 255.
                    subscribeButton.getBackground().setAlpha(51);
                    subscribeButton.setText("已订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.white));
                    subscribeAddIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType type, JSONObject data) {
                if (AppEnums.TargetType.TATAHAO.code.equals(type.code)) {
                    taData.setIsSubscribe(0);
                    subscribeButton.getBackground().setAlpha(255);
                    subscribeButton.setBackgroundResource(R.drawable.blank_circle_tran_bg);
                    subscribeButton.setText("+ 订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.common_red));
                    subscribeAddIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onArticleLiked() {

            }

            @Override
            public void onArticleStatusLoaded(int loadType, int page) {

            }

            @Override
            public void onFavoriteStatusLoaded(int position, int err, int errorMsg) {

            }
        };
        // Built after the listener so that add and remove results update the button through the
        // callbacks above.
        subscribeManager = new FavoriteManager(this, articleListener);
        // The button and the plus icon share one listener, so tapping either toggles the
        // subscription.
        subscribeButton.setOnClickListener(subscribeClickListener);
        subscribeAddIcon.setOnClickListener(subscribeClickListener);
        // Starts the profile request; the subscribe state first shown on the button comes from its
        // response.
        initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        rightIcon.setOnClickListener(this);
        backImage3.setOnClickListener(this);
        // Tapping the error view repeats the profile request and posts a sticky
        // ReloadTaHaoListEvent; being sticky, it also reaches subscribers that register with
        // EventBus later.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
                de.greenrobot.event.EventBus.getDefault().postSticky(new ReloadTaHaoListEvent());
            }
        });
        // ratio runs from 0 when expanded to 1 when fully collapsed. Example: offset -150 in a
        // range of 300 gives ratio 0.5, so the header alpha is 1 - 0.5 * 2 = 0 and the description
        // gets 80% of that.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            //透明度
            private float alpha;
            //比例
            private float ratio;
            float factor = 2f;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Posts false only when the bar is fully expanded (offset 0); any partial or full
                // collapse posts true, so the last two branches post the same value.
                if (verticalOffset == 0) {
                    de.greenrobot.event.EventBus.getDefault().postSticky(new BooleanFlag(false));
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    de.greenrobot.event.EventBus.getDefault().postSticky(new BooleanFlag(true));
                } else {
                    de.greenrobot.event.EventBus.getDefault().postSticky(new BooleanFlag(true));
                }
                ratio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                alpha = 1 - ratio * (factor);
                headerContainer.setAlpha(alpha);
                descText.setAlpha(alpha * 0.8f);
                // The title and plus icon fade in as (1.2 * ratio - 0.5) * 2: zero at ratio about
                // 0.42, one at about 0.83, and 1.4 at full collapse.
                titleLayout.setAlpha((ratio * 1.2f - 1 / factor) * factor);
                subscribeAddIcon.setAlpha((ratio * 1.2f - 1 / factor) * factor);
            }
        });
    }

    /**
     * 订阅按钮点击事件
     */
    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LoginChecker.isLoggedIn()) {
                if (taData == null) {
                    return;
                }
                // A flag of 0 means not subscribed, so the click adds; any other value removes.
                if (taData.getIsSubscribe() == 0) {
                    subscribeManager.addFavorite(taData.getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                } else {
                    subscribeManager.removeFavorite(taData.getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                }
            } else {
                LoginActivity_.launch(TaTaPageActivity.this);
            }
        }
    };

    /**
     * 请求订阅状态
     */
    private void loadSubscribeStatus() {
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Common/Favorite/refreshStatus");
        requestParams.put("itemid", getIntent().getIntExtra("KEY_TAID", 0) + "");
        requestParams.put("type", "3");
        // getBaseParams puts the endpoint address in the map under the key url, which is read back
        // here and passed on as its own argument.
        requestUrl = requestParams.get("url");
        buildRequestTask(requestUrl, requestParams, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int code) {
                DebugLog.log("result -> " + result.toString());
                if (code == 200) {
                    if (taData == null) {
                        return;
                    }
                    // optInt returns 0 when the key is missing, so a response without the field
                    // shows the unsubscribed state.
                    int isSubscribe = result.optInt("IsSubscribe");
                    taData.setIsSubscribe(isSubscribe);
                    if (taData.getIsSubscribe() == 0) {
                        subscribeButton.setBackgroundResource(R.drawable.blank_circle_tran_bg);
                        subscribeButton.getBackground().setAlpha(255);
                        subscribeButton.setText("+ 订阅");
                        subscribeButton.setTextColor(getResources().getColor(R.color.common_red));
                        subscribeAddIcon.setVisibility(View.VISIBLE);
                    } else {
                        subscribeButton.getBackground().setAlpha(51);
                        subscribeButton.setText("已订阅");
                        subscribeButton.setTextColor(getResources().getColor(R.color.white));
                        subscribeAddIcon.setVisibility(View.GONE);
                    }
                } else {
                    loadingLayout.showError(result.optString("ErrorMsg"), code);
                }
            }

            @Override
            public void onFailure(JSONObject result, int code) {

            }
        });
    }

    /**
     * 查找视图
     */
    private void initToolbar() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.collspingLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.specialExtCTL);
        headerImage = (SimpleDraweeView) findViewById(R.id.sdvHeader);
        nameText = (TextView) findViewById(R.id.tvName);
        subscribeCountText = (TextView) findViewById(R.id.tvDingyue);
        subscribeButton = (TextView) findViewById(R.id.btDingyue);
        descText = (TextView) findViewById(R.id.tvDesc);
        toolbar3 = (Toolbar) findViewById(R.id.specialToolbar);
        headRelativeLayout = (RelativeLayout) findViewById(R.id.rl_head);
        backImage3 = (ImageView) findViewById(R.id.back_img);
        subscribeAddIcon = (ImageView) findViewById(R.id.dingyueJia);
        titleLayout = (LinearLayout) findViewById(R.id.llTitle);
        headerIcon = (SimpleDraweeView) findViewById(R.id.sdvHeaderIcon);
        titleText = (TextView) findViewById(R.id.tvTitle);
        rightIcon = (ImageView) findViewById(R.id.rightIcon);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pstsTab);
        viewPager = (ViewPager) findViewById(R.id.vp);
        headerContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    /**
     * Shows the loading state, then asks for the account index with offset 0, limit 20 and type 0.
     * On code 200 it shows content, parses TaTaHao into taData and binds it, then parses Share
     * into shareItem. Other codes and failures show the error view, and tapping that view calls
     * this method again.
     */
    private void initViews() {
        loadingLayout.showLoading();
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/TaTaHao/getTaTaHaoIndex");
        requestParams.put("taid", getIntent().getIntExtra("KEY_TAID", 0) + "");
        requestParams.put("offset", 0 + "");
        requestParams.put("type", "0");
        requestParams.put("limit", 20 + "");
        requestUrl = requestParams.get("url");
        buildRequestTask(requestUrl, requestParams, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int code) {
                DebugLog.log("result -> " + result.toString());
                if (code == 200) {
                    loadingLayout.showContent();
                    taData = JsonUtil.fromJson(result.optJSONObject("TaTaHao").toString(), TaItemData.class);
                    bindTaData(taData);
                    JSONObject share = result.optJSONObject("Share");
                    shareItem = JsonUtil.fromJson(share.toString(), ShareUtil.ShareItem.class);
                } else {
                    loadingLayout.showError(result.optString("ErrorMsg"), code);
                }
            }

            @Override
            public void onFailure(JSONObject result, int code) {
                // A failure can arrive without a body, so a null result shows an empty message
                // alongside the code.
                loadingLayout.showError(result != null ? result.optString("ErrorMsg") : "", code);
            }
        });
    }

    /**
     * Fills both the expanded header and the collapsed toolbar (headerIcon, titleText) from the
     * same data. A null argument leaves every view as it was.
     */
    private void bindTaData(TaItemData taData) {
        if (taData != null) {
            headerImage.setImageURI(taData.getTaIcon());
            nameText.setText(taData.getTaName());
            subscribeCountText.setText(taData.getSubscribeCount());
            if (taData.getIsSubscribe() == 0) {
                subscribeButton.setBackgroundResource(R.drawable.blank_circle_tran_bg);
                subscribeButton.getBackground().setAlpha(255);
                subscribeButton.setText("+ 订阅");
                subscribeButton.setTextColor(getResources().getColor(R.color.common_red));
                subscribeAddIcon.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.getBackground().setAlpha(51);
                subscribeButton.setText("已订阅");
                subscribeButton.setTextColor(getResources().getColor(R.color.white));
                subscribeAddIcon.setVisibility(View.GONE);
            }
            // A blank description hides the view, so the header keeps no empty line.
            if (TextFormatter.isNotBlank(taData.getTaDescription())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(taData.getTaDescription());
            } else {
                descText.setVisibility(View.GONE);
            }
            headerIcon.setImageURI(taData.getTaIcon());
            titleText.setText(taData.getTaName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightIcon:
                //  分享
                share();
                break;
            case R.id.back_img:
                // 返回
                finish();
                break;
        }
    }

    /**
     * Sends the stored shareItem to every share target; nothing happens until the profile response
     * has supplied it.
     */
    private void share() {
        if (shareItem != null) {
            ShareUtil shareUtil = new ShareUtil(this);
            ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();
            shareUtil.setShareItem(this.shareItem);
            shareUtil.share(ShareTarget.ALL, AppEnums.LoginType.MYSELF);
        }
    }

    /**
     * View lookup happens here, so this is the hook where the fields used by initHooks and
     * initData get their values.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        initToolbar();
    }

    /**
     * onStart runs each time the page becomes visible, so the check avoids registering twice,
     * which EventBus rejects. Registration lasts until onDestroy, so events also arrive while the
     * page is in the background.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }


    /**
     * The holder's content is not read; any CountHolder event starts a fresh subscription-status
     * request.
     */
    public void onEvent(CountHolder holder) {
        loadSubscribeStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }


    /**
     * Serves the fragments and titles set by initHooks and supplies tab views to the strip. The
     * selected tab title turns red and plays a scale animation.
     */
    private class TaPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private ArrayList<Fragment> fragmentList = new ArrayList<>();
        private String[] titles = new String[0];
        private Fragment currentFragment;
        /**
         * Starts at -1 so that the first selection always animates.
         */
        private int currentPosition = -1;

        public TaPagerAdapter() {
            super(TaTaPageActivity.this.getSupportFragmentManager());
        }

        /**
         * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
         * each page is re-instantiated rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must be at least as long as the fragment list; the default empty array throws
            // for any position.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page ViewPager currently shows before passing the call on.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void setFragments(ArrayList<Fragment> fragmentList) {
            // Keeps the caller's list, not a copy, so later additions to it change the count from
            // getCount().
            this.fragmentList = fragmentList;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public View getTabView(ViewGroup parent, int position) {
            View view = getLayoutInflater().inflate(R.layout.community_tab_button, parent, false);
            ((TextView) view.findViewById(R.id.psts_tab_title)).setText(titles[position]);
            ImageView ivNewMsg = (ImageView) view.findViewById(R.id.icon_new);
            return view;
        }

        /**
         * clearAnimation drops the scale that setFillAfter left in place, so the title returns to
         * normal size.
         */
        @Override
        public void onTabUnselected(View iconTabProvider) {
            TextView tvTitle = (TextView) iconTabProvider.findViewById(R.id.psts_tab_title);
            tvTitle.setTextColor(getResources().getColor(R.color.common_black));
            tvTitle.clearAnimation();
        }

        @Override
        public void onTabSelected(View iconTabProvider, int position) {
            TextView tvTitle = (TextView) iconTabProvider.findViewById(R.id.psts_tab_title);
            tvTitle.setTextColor(getResources().getColor(R.color.common_red));
            // Reselecting the current tab keeps the red color but does not replay the scale.
            if (currentPosition != position) {
                Animation animation = AnimationUtils.loadAnimation(TaTaPageActivity.this, R.anim.text_scale_anim_big);
                animation.setFillAfter(true);
                tvTitle.startAnimation(animation);
            }
            ImageView ivNewMsg = (ImageView) iconTabProvider.findViewById(R.id.icon_new);
            // Selecting a tab hides its new-message icon.
            ivNewMsg.setVisibility(View.INVISIBLE);
            currentPosition = position;
        }
    }
}
