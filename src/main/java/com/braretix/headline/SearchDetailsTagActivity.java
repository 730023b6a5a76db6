/*
 * Shows one tag's search results: a collapsing header with the tag name, subscriber count and a
 * subscribe button, above a paged article list. The launch extras carry either a keyword or a tag
 * id, and initHooks puts them into the searchArticle request. Each page the adapter parses is also
 * parsed as SearchResultData, and showTag fills the header from it. The subscribe button toggles
 * the favorite through FavoriteManager, whose callbacks restyle the button and post a
 * SearchResultHolder on EventBus. CountHolder and ShareParams events received from the bus refresh
 * the button state, and the activity stays registered with the bus from onCreate to onDestroy.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.SearchResultHolder;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.obdeno.common.util.DensityUtils;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * 标签搜索界面
 *
 */

public class SearchDetailsTagActivity extends BaseActivity {
    private String searchTagId = ""; //搜索的标签id
    private String content = ""; //文章关键词
    /**
     * Overwritten by every page handed to handleSearchResult; it is null until the first page
     * arrives, yet onEvent, onEventMainThread and the favorite callbacks all read it.
     */
    private SearchResultData searchResult; //搜索结果数据
    /**
     * Set from the tag in showTag and sent by initToolbar as the favorite target id; until the
     * first page is shown it holds -1.
     */
    private int tagId = -1; //标签id
    /**
     * Only the value 2 lets onFavoriteStatusLoaded switch the button to the subscribed style.
     */
    private int searchType; //搜索入口标识

    private FavoriteManager favoriteController;
    private DataListLayoutExt dataListLayout;
    private ArticleListAdapter articleAdapter;
    /**
     * Built once in initHooks and given to the adapter together with the URL stored under its
     * "url" key.
     */
    private Map<String, String> requestParams;
    private String requestUrl;
    private AppBarLayout appBar;
    private TextView toolbarTitle;
    private TextView toolbarSubtitle;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView followButton;
    private Toolbar toolbar2;
    private ImageView backImage;
    private SimpleDraweeView headerImage;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * handleSearchResult parses a page only while this is false.
     */
    private boolean resultLoaded = false;

    /**
     * 启动标签详情页
     * @param context
     * @param content 搜索内容
     * @param searchType 搜索入口标识
     */
    public static void start(Context context, String content, int searchType) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("searchType", searchType);
        ActivityUtil.startActivity(context, SearchDetailsTagActivity.class, false, bundle);
    }

    /**
     * 启动标签详情页
     *
     * @param context
     * @param tagId 标签id
     * @param  searchType 搜索入口标识
     */
    public static void startByTagId(Context context, String tagId, int searchType) {
        Bundle bundle = new Bundle();
        bundle.putString("searchTagId", tagId);
        bundle.putInt("searchType", searchType);
        ActivityUtil.startActivity(context, SearchDetailsTagActivity.class, false, bundle);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Each starter puts searchType but only one of content and searchTagId, so the other field
        // becomes null here, because Bundle.getString returns null for a missing key; the ""
        // defaults are overwritten.
        Bundle bundle = getIntent().getExtras();
        content = bundle.getString("content");
        searchTagId = bundle.getString("searchTagId");
        searchType = bundle.getInt("searchType");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Binds the header and list views; initHooks and initData use these fields, so this lookup
        // has to run before them.
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_title_header);
        backImage = (ImageView) findViewById(R.id.back_img);
        toolbarTitle = (TextView) findViewById(R.id.tv_ctb_title);
        toolbarSubtitle = (TextView) findViewById(R.id.tv_ctb_subtitle);
        toolbarSubtitle.setAlpha(0.5f);
        headerTitle = (TextView) findViewById(R.id.header_title_tv);
        headerSubtitle = (TextView) findViewById(R.id.header_subtitle_tv);
        followButton = (TextView) findViewById(R.id.dingyue);
        toolbar2 = (Toolbar) findViewById(R.id.layout_tag_header);
        dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctb);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details_tag);
        // Paired with unregister in onDestroy; between the two calls the onEvent methods below
        // receive bus events.
        de.greenrobot.event.EventBus.getDefault().register(this);
        hideActionBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEvent(CountHolder holder) {
        // Runs on the posting thread and asks FavoriteManager to reload the shown tag's subscribe
        // state; the answer comes back through onFavoriteStatusLoaded. It reads searchResult, so a
        // page must already have been parsed.
        favoriteController.refreshFavoriteStatus(searchResult.getTag().getTagId() + "", "2");
    }


    /**
     * 收到标签订阅结果后刷新订阅按钮和订阅数
     *
     * @param holder
     */
    public void onEventMainThread(ShareParams holder) {
        // The event carries the tag id as its content and the FavoriteTagData JSON as its title.
        String id = holder.getContent();
        FavoriteTagData successData = JsonUtil.fromJson(holder.getTitle().toString(), FavoriteTagData.class);
        String favoriteCount = successData.getTagFavoriteCount();

        Logger.info("hhh---,id = " + id + "\nfavoriteCount = " + favoriteCount);
        // Example: id "15" while tag 15 is shown, with enabled true, gives the 已订阅 style; with
        // enabled false the button is left as it is and only the count changes. Any other id
        // resets the button to + 订阅. parseInt throws on a non-numeric id.
        if (searchResult.getTag().getTagId() == Integer.parseInt(id)) {
            if (holder.isEnabled()) {
                followButton.setSelected(true);
                followButton.setText("已订阅");
                followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white_alpha_20));
                followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran2);
            }
            // An empty count hides the subtitle rather than leaving a blank line.
            if (favoriteCount.length() == 0) {
                headerSubtitle.setVisibility(View.GONE);
            } else {
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(favoriteCount);
            }
        } else {
            followButton.setSelected(false);
            followButton.setText("+ 订阅");
            followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
            if (favoriteCount.length() == 0) {
                headerSubtitle.setVisibility(View.GONE);
            } else {
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(favoriteCount);
            }
        }
    }

    private void showTag(final SearchResultData result) {
        // Posting to the UI thread keeps the view updates there whichever thread parseItemsPage
        // runs on; runOnUiThread runs at once when already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final SearchResultData.TagBean tag = result.getTag();
                appBar.setVisibility(View.VISIBLE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                tagId = tag.getTagId();
                toolbar2.setVisibility(View.VISIBLE);
                String tagName = tag.getTagName();
                Logger.info("hhh---,tag = " + tag);
                String tagFavoriteCount = tag.getTagFavoriteCount();
                if (tagFavoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(tagFavoriteCount);
                }
                toolbarTitle.setText(tagName);
                toolbarSubtitle.setText(tagFavoriteCount);
                headerTitle.setText("# " + tagName + " #");
                headerTitle.setTextColor(Color.WHITE);
                headerSubtitle.setTextColor(Color.WHITE);

                // 0 means not subscribed, and any other value gives the subscribed style; the
                // header image is hidden in both branches.
                if (tag.getIsSetTagFavorite() == 0) {
                    followButton.setSelected(false);
                    headerImage.setVisibility(View.GONE);
                    followButton.setText("+ 订阅");
                    followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
                    followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                } else {
                    followButton.setSelected(true);
                    headerImage.setVisibility(View.GONE);
                    followButton.setText("已订阅");
                    followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white_alpha_20));
                    followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran2);
                }
                backImage.setImageResource(R.mipmap.fanhui_bai);
                headerImage.setVisibility(View.GONE);
                // The toolbar labels are hidden, so the tag name and count are shown only by the
                // header views.
                toolbarTitle.setVisibility(View.INVISIBLE);
                toolbarSubtitle.setVisibility(View.INVISIBLE);
                headerTitle.setTextColor(Color.WHITE);
                headerSubtitle.setTextColor(getResources().getColor(R.color.half_alpha_common_white));
                ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
                // The collapsed height of 49 dp is converted to pixels, for example about 98 px on
                // a screen with density 2.0.
                params.height = DensityUtils.dip2px(SearchDetailsTagActivity.this, 49.0F);
                collapsingToolbar.setLayoutParams(params);
                backImage.setImageResource(R.mipmap.fanhui_bai);
            }
        });
    }

    /**
     * 处理搜索返回的数据
     *
     * @param json 服务器返回的json数据
     */
    private void handleSearchResult(JSONObject json) {
        // Runs for every page, later pages included, and each run overwrites searchResult and
        // redraws the header.
        if (!resultLoaded) {
            searchResult = JsonUtil.fromJson(json.toString(), SearchResultData.class);
            showTag(searchResult);
        }
    }

    private void initToolbar() {
        // The selected flag is the current subscribe state: a selected button removes the
        // favorite, an unselected one adds it.
        boolean enabled = followButton.isSelected();

        if (enabled) {
            favoriteController.removeFavorite(String.valueOf(tagId), AppEnums.TargetType.TAG, true);
        } else {
            favoriteController.addFavorite(String.valueOf(tagId), AppEnums.TargetType.TAG, true);
        }

        // Flipped right away, before the server replies; the text, colour and count change only in
        // the FavoriteManager callbacks.
        followButton.setSelected(!enabled);
    }

    @Override
    protected void initHooks() {
        super.initHooks();
        // Base parameters for a GET to Center/Article/searchArticle; the same map also carries the
        // request URL under "url", which is read below.
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/searchArticle");
        requestParams.put("str", content);
        // Both keys are always put, and one of the two values is null, as set in initActionBar.
        requestParams.put("tagid", searchTagId);
        requestUrl = requestParams.get("url");
        // parseItemsPage is overridden so that each JSON page goes to handleSearchResult before
        // the adapter takes its articles from it.
        articleAdapter = new ArticleListAdapter(requestUrl, requestParams, 10) {
            @Override
            protected Collection<ArticleItemData> parseItemsPage(JSONObject json, boolean reReload) {
                Logger.info("hhh---,json..." + json.toString() + "\nreReload = " + reReload);
                handleSearchResult(json);
                return super.parseItemsPage(json, reReload);
            }


        };
        dataListLayout.setAdapter(articleAdapter);
        articleAdapter.setDislikeEnabled(false);
        dataListLayout.showFailView(R.mipmap.nodata_6, R.string.empty1);
        // Starts the first request only if the list holds no items yet.
        dataListLayout.loadIfEmpty();

        favoriteController = new FavoriteManager(this, new ArticleActionListener() {
            @Override
            public void onArticleLiked() {

            }

            @Override
            public void onArticleStatusLoaded(int i, int i1) {

            }

            @Override
            public void onFavoriteStatusLoaded(int id, int favorited, int favoriteCount) {
                Logger.info("hhh---,refreshFavoriteStateSuccess\n" + id + "\n" + favorited + "\n" + favoriteCount);
                // Applied only to screens opened with searchType 2, and in one direction only:
                // favorited 1 shows 已订阅, and any other value leaves the button unchanged.
                if (searchType == 2) {
                    if (favorited == 1) {
                        followButton.setSelected(true);
                        followButton.setText("已订阅");
                        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white_alpha_20));
                        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran2);
                    }
                }
            }

            @Override
            public void onFavoriteAdded(AppEnums.TargetType type, JSONObject response) {
                // The response is parsed as FavoriteTagData to get the new subscriber count shown
                // in both subtitles.
                final FavoriteTagData favoriteTagResult = JsonUtil.fromJson(response.toString(), FavoriteTagData.class);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(favoriteTagResult.getTagFavoriteCount());
                toolbarSubtitle.setText(favoriteTagResult.getTagFavoriteCount());
                followButton.setText("已订阅");
                followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white_alpha_20));
                followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran2);
                ToastUtil.showToast("将为你推荐更多相关内容");
                SearchResultHolder holder = new SearchResultHolder();
                holder.setSuccess(true);
                holder.setSearchResult(searchResult);
                holder.setFavoriteTagResult(favoriteTagResult);
                // Bus subscribers receive success true together with the current search result and
                // the new count.
                de.greenrobot.event.EventBus.getDefault().post(holder);
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType type, JSONObject response) {
                final FavoriteTagData favoriteTagResult = JsonUtil.fromJson(response.toString(), FavoriteTagData.class);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(favoriteTagResult.getTagFavoriteCount());
                // An empty count hides the toolbar subtitle, while the header subtitle is still
                // shown with the empty text.
                if (TextUtils.isEmpty(favoriteTagResult.getTagFavoriteCount())) {
                    toolbarSubtitle.setVisibility(View.GONE);
                } else {
                    toolbarSubtitle.setText(favoriteTagResult.getTagFavoriteCount());
                }
                followButton.setText("+ 订阅");
                followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
                followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                ToastUtil.showToast("将为你减少推荐相关内容");
                SearchResultHolder holder = new SearchResultHolder();
                // success false marks the event as a removal.
                holder.setSuccess(false);
                holder.setSearchResult(searchResult);
                holder.setFavoriteTagResult(favoriteTagResult);
                de.greenrobot.event.EventBus.getDefault().post(holder);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.disableViewTemporarily(SearchDetailsTagActivity.this, view, false, 300);
                // Users who are not logged in are sent to phone login instead of toggling the
                // favorite.
                if (LoginChecker.isLoggedIn()) {
                    initToolbar();
                } else {
                    PhoneLoginActivity.launch(SearchDetailsTagActivity.this);
                }
            }
        });
    }
}
