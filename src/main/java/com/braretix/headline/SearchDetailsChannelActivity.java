/*
 * Shows the article search results for a channel or tag under a collapsing header, and lets the
 * user add the channel to the home channel list or subscribe to the tag. The static launchers open
 * this screen only for search type 1 and send other types to SearchDetailsTagActivity, but most
 * binding methods still branch on type 2 to choose the tag styling over the channel styling.
 * initHooks builds the search request and an adapter whose page parser hands each response to
 * parseChannel. parseChannel binds the header, button state, icon and blurred background from the
 * first response only. The subscribe button either toggles a tag favorite through FavoriteManager
 * or adds or removes the channel, by server request when logged in or through the local
 * ChannelManager store otherwise, and EventBus carries status changes in and out.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jfpull.pulltorefresh.PullableRecyclerView;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.event.CategoryState;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.SearchResultHolder;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TextUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.editchannel.manager.ChannelManager;
import com.braretix.headline.widget.DataListLayoutExt;
import com.zxinsight.MWConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The base class calls the initActionBar, initListeners, initHooks and initData hooks, and these
 * fill the fields below. The code here relies on their order: initHooks reads the extras and views
 * set by the earlier hooks.
 */
public class SearchDetailsChannelActivity extends BaseActivity {
    private RelativeLayout headerContainer;
    private SimpleDraweeView headerImage;
    private SimpleDraweeView titleHeaderImage;
    private LinearLayout tagContainer;
    private ImageView backImage2;
    private TextView postfixText1;
    private TextView postfixText2;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView subscribeButton;
    private TextView title;
    private TextView subtitle;
    private TextView headerCenter;
    private PullableRecyclerView recyclerView;
    private DataListLayoutExt dataListLayout;
    private ArticleListAdapter articleAdapter;
    /**
     * Endpoint taken from the "url" entry of the base parameter map built in initHooks, and passed
     * to the article adapter.
     */
    private String requestUrl;
    /**
     * Query map for the search request: the base parameters plus "str" (search text) and "tagid".
     */
    private Map<String, String> requestParams;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Last header position seen by the offset listener; only written there.
     */
    private ScrollState scrollState;
    /**
     * Created in initData, attached to the app bar by bindSearchResult, and detached again there
     * for type 2 so the tag header does not fade while scrolling.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private Toolbar tagToolbar;

    /**
     * 1 selects the channel styling with the add-to-home button, 2 the tag styling with the
     * subscribe button.
     */
    private int searchType;
    /**
     * Set only by launchWithTagId; when the screen is opened through launch this extra is absent
     * and getString returns null.
     */
    private String searchTagId = "";
    /**
     * Search text from launch; also used as the channel name when the channel is added to or
     * removed from the local list while logged out.
     */
    private String content = "";
    /**
     * Tag id of the bound result; -1 until bindSearchResult runs, and sent as a string by
     * toggleFavorite.
     */
    private int tagId = -1;
    /**
     * ChannelId from the response, sent as "channelid" in add/remove requests and stored as the id
     * of a locally added channel; optInt leaves it 0 when absent.
     */
    private int channelId;
    /**
     * Set after the first parsed page so the header is bound once, even though the adapter calls
     * parseChannel for every page.
     */
    private boolean channelParsed = false;
    private FavoriteManager favoritePresenter;
    /**
     * Whole first response, kept for the tag id in the event handlers and for the
     * SearchResultHolder events posted on favorite changes.
     */
    private SearchResultData searchResult;
    /**
     * 1 when the channel counts as on the home list, 0 otherwise; the click handler uses it to
     * choose between removing and adding.
     */
    private int isMyChannel;

    /**
     * Three header states: fully open, fully collapsed, or in between; kept by the offset
     * listener.
     */
    private enum ScrollState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * 获取缩放加淡出的消失动画
     */
    private AnimationSet buildFadeAnimation() {
        // Both animations are XML resources; the set plays them together on the subscribe button
        // before its label changes.
        Animation ani_scale = AnimationUtils.loadAnimation(this, R.anim.scale_anim_gone);
        Animation ani_alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_anim_gone);

        // Passing true makes both child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(ani_alpha);
        animationSet.addAnimation(ani_scale);
        // With fillAfter off the button returns to its normal scale and opacity when the set ends,
        // so the label set in onAnimationEnd becomes visible.
        animationSet.setFillAfter(false);
        return animationSet;
    }

    /**
     * Toggles a tag favorite for the current tagId, deciding from the button's selected state,
     * which bindSearchResult and the event handlers keep in step with the server.
     */
    private void toggleFavorite() {
        boolean selected = subscribeButton.isSelected();
        if (selected) {
            favoritePresenter.removeFavorite(String.valueOf(tagId), AppEnums.TargetType.TAG, true);
        } else {
            favoritePresenter.addFavorite(String.valueOf(tagId), AppEnums.TargetType.TAG, true);
        }
        // The selected state flips at once, before the server answers; the label and count change
        // later in onFavoriteAdded or onFavoriteRemoved.
        subscribeButton.setSelected(!selected);
    }


    /**
     * Called at the end of the runnable in bindSearchResult, after all header views are set.
     */
    private void afterTagLoaded() {
    }

    /**
     * Only type 1 opens this activity; any other value is sent to SearchDetailsTagActivity.start
     * with the same arguments. The bundle keys must match what initActionBar reads.
     */
    public static void launch(Context context, String content, int searchType) {
        if (searchType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            bundle.putInt("searchType", searchType);
            ActivityUtil.startActivity(context, SearchDetailsChannelActivity.class, false, bundle);
        } else {
            SearchDetailsTagActivity.start(context, content, searchType);
        }
    }

    /**
     * Loads the cover image from its formatted URL and uses a blurred copy as the collapsing
     * toolbar background. Type 2 and an empty formatted URL keep the background already set.
     */
    private void loadBackground(String bg) {
        if (TextUtil.formatImageUrl(bg).length() == 0 || searchType == 2) {
            return;
        }
        Logger.error("loadbg = " + Uri.parse(TextUtil.formatImageUrl(bg)));
        // The request fetches a decoded bitmap through the Fresco pipeline rather than into a
        // view, so the bitmap can be blurred before use.
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtil.formatImageUrl(bg)))
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {

                // StackBlur blurs the decoded bitmap with radius 150 before it is wrapped as the
                // toolbar's drawable.
                Bitmap blurTransparent = net.qiujuer.genius.blur.StackBlur.blur(bitmap, 150, false);
                collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(blurTransparent));
                System.gc();
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // On failure the bundled default channel image is blurred the same way, so the
                // header still gets a background.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.channel_default_bg);
                Bitmap blurTransparent = net.qiujuer.genius.blur.StackBlur.blur(bitmap, 150, false);
                collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(blurTransparent));
                System.gc();
            }
        }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Sets the add-to-home button look for the channel header; type 2 returns at once because its
     * button shows subscribe states.
     */
    private void updateAddButton(final String tagName, final int channelState) {
        if (searchType == 2) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logged out, the state comes from the locally stored channel list: the button
                // starts in the not-added look and switches to added when a stored channel has the
                // same name.
                if (!LoginChecker.isLoggedIn()) {
                    subscribeButton.setText("添加至首页");
                    subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_normal));
                    subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);

                    ArrayList<CateData> list = ChannelManager.loadChannels(SearchDetailsChannelActivity.this);
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.equals(list.get(i).getName(), tagName)) {
                            subscribeButton.setText("已添至首页");
                            subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_tran));
                            subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran);
                            // Marks the channel as added so the next click removes it; when no
                            // name matches, isMyChannel keeps the value parseChannel just read
                            // from the response.
                            setMyChannel(1);
                            break;
                        }
                    }
                } else {
                    // Logged in, the server's IsMyChannel value decides: 0 shows the add look, any
                    // other value the added look.
                    if (channelState == 0) {
                        subscribeButton.setText("添加至首页");
                        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_normal));
                        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                    } else {
                        subscribeButton.setText("已添至首页");
                        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_tran));
                        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran);
                    }
                }
            }
        });
    }

    /**
     * Shows the tag icon in both the large header image and the small title image, then hands the
     * cover to loadBackground.
     */
    private void showTagImages(final String tagIcon, final String tagCover) {
        Logger.info("hhh---,tagIcon = " + tagIcon + "\ntagCover = " + tagCover);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerImage.setImageURI(tagIcon);
                titleHeaderImage.setImageURI(tagIcon);
                loadBackground(tagCover);
            }
        });
    }

    /**
     * Binds the header from the first page response only. Both bindSearchResult and
     * updateAddButton go through runOnUiThread, which queues them in call order or runs them at
     * once on the UI thread. Either way the add-button state set here replaces the one
     * bindSearchResult chose from IsSetTagFavorite.
     */
    private void parseChannel(JSONObject json) {
        if (!channelParsed) {
            // The whole response is mapped to SearchResultData; bindSearchResult reads its tag
            // part.
            searchResult = JsonUtil.fromJson(json.toString(), SearchResultData.class);
            bindSearchResult(searchResult);

            JSONObject channel = json.optJSONObject("Channel");
            // Channel details are optional; without a Channel object the header keeps the tag data
            // only and channelId stays 0.
            if (channel != null) {
                String tagIcon = channel.optString("TagIcon");
                String tagCover = channel.optString("TagCover");
                String channelName = channel.optString("ChannelName");
                isMyChannel = channel.optInt("IsMyChannel");
                updateAddButton(channelName, isMyChannel);
                // Runs after bindSearchResult has queued the default blurred background, so a
                // loaded cover replaces that placeholder when the fetch completes.
                showTagImages(tagIcon, tagCover);

                JSONArray tagArray = channel.optJSONArray("TagList");
                if (tagArray != null) {
                    // Channel tags from TagList are handed to the adapter; when TagList is missing
                    // the adapter keeps its previous tags.
                    ArrayList<CateData> list = JsonUtil.parseList(tagArray.toString(), CateData.class);
                    articleAdapter.setCateTags(list);
                }
                channelId = channel.optInt("ChannelId");
            }
            // Set even when no Channel object was present, so later pages never rebind the header.
            channelParsed = true;
        }
    }

    /**
     * Same routing as launch, but passes a tag id instead of search text; types other than 1 go to
     * SearchDetailsTagActivity.startByTagId.
     */
    public static void launchWithTagId(Context context, String searchTagId, int type) {
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("searchTagId", searchTagId);
            bundle.putInt("searchType", type);
            ActivityUtil.startActivity(context, SearchDetailsChannelActivity.class, false, bundle);
        } else {
            SearchDetailsTagActivity.startByTagId(context, searchTagId, type);
        }
    }

    private void setMyChannel(int myChannel) {
        isMyChannel = myChannel;
    }

    /**
     * Applies the "already added to home" text, colour and background to the button; the click
     * handler calls it after a successful add.
     */
    private void initToolbar() {
        subscribeButton.setText("已添至首页");
        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_tran));
        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran);
    }

    /**
     * Applies the "add to home" text, colour and background to the button; the click handler calls
     * it after a successful removal.
     */
    private void initViews() {
        subscribeButton.setText("添加至首页");
        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_normal));
        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
    }


    /**
     * Fills the header and button from the tag part of the result on the UI thread. Type 2 gets a
     * black-on-white bar 49dp tall without the scroll fade. Type 1 keeps the fade and gets a
     * blurred default background.
     */
    public void bindSearchResult(final SearchResultData result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SearchResultData.TagBean tag = result.getTag();
                appBar.addOnOffsetChangedListener(offsetListener);
                appBar.setVisibility(View.VISIBLE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                // Stored so toggleFavorite sends the id of the tag shown.
                tagId = tag.getTagId();
                tagToolbar.setVisibility(View.VISIBLE);
                String tagName = tag.getTagName();
                Logger.info("hhh---,tag = " + tag);
                String favoriteCount = tag.getTagFavoriteCount();
                // An empty count hides the subtitle; in channel mode the later branches hide it
                // again regardless.
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }
                title.setText(tagName);
                subtitle.setText(favoriteCount);
                if (searchType == 2) {
                    headerTitle.setText("# " + tagName + " #");
                } else {
                    headerTitle.setText(tagName + "频道");
                }
                headerTitle.setTextColor(Color.WHITE);
                headerSubtitle.setTextColor(Color.WHITE);
                // 0 means the tag is not a favorite; any other value is treated as subscribed. For
                // example type 2 with 0 gives an unselected button labelled "+ 订阅" in white on
                // red.
                int favoriteTag = tag.getIsSetTagFavorite();
                if (favoriteTag == 0) {
                    subscribeButton.setSelected(false);
                    if (searchType == 2) {
                        titleHeaderImage.setVisibility(View.GONE);
                        subscribeButton.setText("+ 订阅");
                        subscribeButton.setTextColor(getResources().getColor(R.color.common_white));
                        subscribeButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                    } else {
                        headerSubtitle.setVisibility(View.GONE);
                        subscribeButton.setText("添加至首页");
                        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_normal));
                        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                    }
                } else {
                    subscribeButton.setSelected(true);
                    if (searchType == 2) {
                        titleHeaderImage.setVisibility(View.GONE);
                        subscribeButton.setText("已订阅");
                        subscribeButton.setTextColor(getResources().getColor(R.color.gray));
                        subscribeButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                    } else {
                        headerSubtitle.setVisibility(View.GONE);
                        subscribeButton.setText("已添至首页");
                        subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_tran));
                        subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran);
                    }
                }
                backImage2.setImageResource(R.mipmap.fanhui);
                if (searchType == 2) {
                    titleHeaderImage.setVisibility(View.GONE);
                    appBar.removeOnOffsetChangedListener(offsetListener);
                    title.setVisibility(View.INVISIBLE);
                    subtitle.setVisibility(View.INVISIBLE);
                    headerTitle.setTextColor(Color.BLACK);
                    headerSubtitle.setTextColor(getResources().getColor(R.color.hint));
                    ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
                    // Converts 49dp to pixels for this screen, fixing the collapsing area at bar
                    // height for the tag header.
                    layoutParams.height = com.obdeno.common.util.DensityUtils.dip2px(SearchDetailsChannelActivity.this, 49.0F);
                    collapsingToolbar.setLayoutParams(layoutParams);
                    backImage2.setImageResource(R.mipmap.fanhui_hui);

                } else {
                    headerSubtitle.setVisibility(View.GONE);
                    // Placeholder blur of the default image; loadBackground may replace it once
                    // the cover is fetched.
                    Bitmap blurTransparent = net.qiujuer.genius.blur.StackBlur.blur(BitmapFactory.decodeResource(getResources(), R.mipmap.channel_default_bg), 150, false);
                    collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(blurTransparent));
                    System.gc();
                }
                afterTagLoaded();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Reads all three extras; whichever launcher started the screen, the string it did not set
        // comes back null.
        Bundle bundle = getIntent().getExtras();
        content = bundle.getString("content");
        searchTagId = bundle.getString("searchTagId");
        searchType = bundle.getInt("searchType");
    }

    /**
     * Looks up the views used by the other hooks, so it must run before initHooks and initData use
     * them; secondary texts are drawn at half opacity.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
        titleHeaderImage = (SimpleDraweeView) findViewById(R.id.iv_title_header);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag_container);
        backImage2 = (ImageView) findViewById(R.id.back_img);
        headerContainer = (RelativeLayout) findViewById(R.id.rl_header_container);
        recyclerView = (PullableRecyclerView) findViewById(R.id.basePullRV);
        title = (TextView) findViewById(R.id.tv_ctb_title);
        subtitle = (TextView) findViewById(R.id.tv_ctb_subtitle);
        subtitle.setAlpha(0.5f);
        postfixText1 = (TextView) findViewById(R.id.tv_pindao_postfix1);
        postfixText1.setAlpha(0.5f);
        postfixText2 = (TextView) findViewById(R.id.tv_pindao_postfix2);
        postfixText2.setAlpha(0.5f);
        headerTitle = (TextView) findViewById(R.id.header_title_tv);
        headerSubtitle = (TextView) findViewById(R.id.header_subtitle_tv);
        subscribeButton = (TextView) findViewById(R.id.dingyue);
        headerCenter = (TextView) findViewById(R.id.header_center_tv);
        tagToolbar = (Toolbar) findViewById(R.id.layout_tag_header);

        dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctb);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details_channel);
        // Registration lets onEvent and onEventMainThread receive posts; it is undone in onDestroy
        // so a finished screen stops receiving them.
        de.greenrobot.event.EventBus.getDefault().register(this);
        hideActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls onEvent on the posting thread. It asks the presenter to reload the
     * favorite status of the shown tag, and the answer arrives in onFavoriteStatusLoaded.
     * searchResult must already be set.
     */
    public void onEvent(CountHolder holder) {
        favoritePresenter.refreshFavoriteStatus(searchResult.getTag().getTagId() + "", "2");
    }

    /**
     * Delivered on the main thread. The event carries a tag id as text in content and
     * FavoriteTagData JSON in title, and only an id equal to the shown tag changes the button and
     * count. Integer.parseInt throws NumberFormatException when content is not a number.
     */
    public void onEventMainThread(ShareParams params) {
        String id = params.getContent();
        String favoriteCount = JsonUtil.fromJson(params.getTitle().toString(), FavoriteTagData.class).getTagFavoriteCount();
        Logger.info("hhh---,id = " + id
                + "\nfavoriteCount = " + favoriteCount);

        if (searchResult.getTag().getTagId() == Integer.parseInt(id)) {
            // Enabled means the tag or channel is now subscribed or added; type 2 switches the
            // label at once, type 1 fades the button out first.
            if (params.isEnabled()) {
                subscribeButton.setSelected(true);
                if (searchType == 2) {
                    subscribeButton.setText("已订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.gray));
                    subscribeButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                } else {
                    // The label is swapped in onAnimationEnd, so the old text stays visible during
                    // the fade and the new one appears as the button returns to full size.
                    AnimationSet animation = buildFadeAnimation();
                    subscribeButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            subscribeButton.setText("已添至首页");
                            subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_tran));
                            subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2_tran);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // The count shown in the header follows the event's favorite count, and an empty
                // count hides it.
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }
            } else {
                // Disabled is the reverse case: unselected, with the subscribe look for type 2 or
                // the add look after the fade for type 1.
                subscribeButton.setSelected(false);
                if (searchType == 2) {
                    subscribeButton.setText("+ 订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.common_white));
                    subscribeButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                } else {
                    AnimationSet animation = buildFadeAnimation();
                    subscribeButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            subscribeButton.setText("添加至首页");
                            subscribeButton.setTextColor(getResources().getColorStateList(R.color.selector_channel_text_normal));
                            subscribeButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }
            }
        }
    }

    @Override
    protected void initHooks() {
        super.initHooks();
        // Builds the GET search request from the base parameters; the returned map also holds the
        // endpoint under "url". Relies on content and searchTagId read by initActionBar.
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/searchArticle");
        requestParams.put("str", content);
        requestParams.put("tagid", searchTagId);
        requestUrl = requestParams.get("url");

        // The anonymous subclass hooks page parsing so the header is bound from the same response
        // as the first page of articles.
        articleAdapter = new ArticleListAdapter(requestUrl, requestParams, 10) {
            @Override
            protected Collection<ArticleItemData> parseItemsPage(JSONObject result, boolean reload) {
                Logger.info("hhh---,json..." + result.toString() + "\nreReload = " + reload);
                // Runs before the items are parsed; parseChannel ignores every page after the
                // first.
                parseChannel(result);
                return super.parseItemsPage(result, reload);
            }
        };
        dataListLayout.setAdapter(articleAdapter);
        articleAdapter.setDislikeEnabled(false);
        dataListLayout.showFailView(R.mipmap.nodata_6, R.string.empty1);
        // Starts the first load only when the list is empty; its response reaches parseItemsPage
        // and so the header.
        dataListLayout.loadIfEmpty();

        favoritePresenter = new FavoriteManager(this, new ArticleActionListener() {
            @Override
            public void onArticleStatusLoaded(int _action, int _maxAction) {
            }

            @Override
            public void onFavoriteStatusLoaded(int articleId, int favoriteState, int action) {
                Logger.info("hhh---,refreshFavoriteStateSuccess\n" + articleId
                        + "\n" + favoriteState + "\n" + action);
                // Only a subscribed tag in type 2 changes the button here; any other state keeps
                // the look bindSearchResult set.
                if (searchType != 2 || favoriteState != 1) return;
                subscribeButton.setSelected(true);
                subscribeButton.setText("已订阅");
                subscribeButton.setTextColor(getResources().getColor(R.color.gray));
                subscribeButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
            }

            // Called after a successful tag favorite: the response carries the new favorite count
            // for the header and collapsed subtitle. A SearchResultHolder with success true is
            // posted so other screens can react.
            @Override
            public void onFavoriteAdded(AppEnums.TargetType targetType, JSONObject articleJson) {
                FavoriteTagData data = JsonUtil.fromJson(articleJson.toString(), FavoriteTagData.class);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(data.getTagFavoriteCount());
                subtitle.setText(data.getTagFavoriteCount());
                subscribeButton.setText("已订阅");
                subscribeButton.setTextColor(getResources().getColor(R.color.gray));
                subscribeButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                ToastUtil.showToast("将为你推荐更多相关内容");
                SearchResultHolder holder = new SearchResultHolder();
                holder.setSuccess(true);
                holder.setSearchResult(searchResult);
                holder.setFavoriteTagResult(data);
                de.greenrobot.event.EventBus.getDefault().post(holder);
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType targetType, JSONObject articleJson) {
                // Mirror of onFavoriteAdded: the subtitle is hidden when the new count is empty,
                // and the posted holder has success false.
                FavoriteTagData data = JsonUtil.fromJson(articleJson.toString(), FavoriteTagData.class);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(data.getTagFavoriteCount());
                if (TextUtils.isEmpty(data.getTagFavoriteCount()))
                    subtitle.setVisibility(View.GONE);
                else
                    subtitle.setText(data.getTagFavoriteCount());
                subscribeButton.setText("+ 订阅");
                subscribeButton.setTextColor(getResources().getColor(R.color.common_white));
                subscribeButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                ToastUtil.showToast("将为你减少推荐相关内容");
                SearchResultHolder holder = new SearchResultHolder();
                holder.setSuccess(false);
                holder.setSearchResult(searchResult);
                holder.setFavoriteTagResult(data);
                de.greenrobot.event.EventBus.getDefault().post(holder);
            }

            @Override
            public void onArticleLiked() {
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        backImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fades the large header out and the small title in as the app bar collapses, and allows
        // pull-to-refresh only while fully expanded so the pull does not fight the collapse.
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            private float ratio;
            private float alpha;
            float factor = 2.0f;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 is fully expanded; an absolute offset at least the total scroll
                // range is fully collapsed; anything between is partial.
                if (verticalOffset == 0) {
                    dataListLayout.getPullRefreshLayout().setPullDownEnable(true);
                    if (scrollState != ScrollState.EXPANDED) {
                        scrollState = ScrollState.EXPANDED;
                    }

                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    dataListLayout.getPullRefreshLayout().setPullDownEnable(false);
                    if (scrollState != ScrollState.COLLAPSED) {
                        scrollState = ScrollState.COLLAPSED;
                    }

                } else {
                    dataListLayout.getPullRefreshLayout().setPullDownEnable(false);
                    if (scrollState != ScrollState.INTERNEDIATE) {
                        scrollState = ScrollState.INTERNEDIATE;
                    }

                }
                // Worked example with a scroll range of 300: at offset -150 the ratio is 0.5, so
                // the header container alpha is 1 - 0.5*2 = 0 and the title alpha is (0.6 - 0.5)*2
                // = 0.2.
                ratio = (float) Math.abs(verticalOffset) / appBar.getTotalScrollRange();
                alpha = (1f - ratio * factor);
                headerContainer.setAlpha(alpha);
                // The title and icon stay invisible until ratio*1.2 exceeds 0.5, a ratio of about
                // 0.42; the header subtitle then rises at half that rate.
                headerTitle.setAlpha((ratio * 1.2f - 1 / factor) * factor);
                titleHeaderImage.setAlpha((ratio * 1.2f - 1 / factor) * factor);
                headerSubtitle.setAlpha((ratio * 1.2f - 1 / factor) * factor * 0.5f);
            }
        };


        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the button for 300 ms so a double tap cannot send two requests.
                UiUtils.disableViewTemporarily(SearchDetailsChannelActivity.this, v, false, 300L);
                // Type 2 toggles the tag favorite when logged in and opens phone login otherwise;
                // type 1 adds or removes the channel from the home list.
                if (searchType == 2) {
                    if (LoginChecker.isLoggedIn())
                        toggleFavorite();
                    else
                        PhoneLoginActivity.launch(SearchDetailsChannelActivity.this);
                } else {
                    if (LoginChecker.isLoggedIn()) {
                        // When the channel is on the home list, the click removes it on the
                        // server; otherwise the else branch adds it.
                        if (isMyChannel == 1) {
                            HashMap<String, String> baseMap = HeadLineApp.getInstance().getBaseParams("post", "Center/User/delChannelIndex");
                            String requestUrl = baseMap.get("url");
                            baseMap.put("channelid", channelId + "");
                            Logger.info("hhh---,channelId = " + channelId);
                            commitRequestWithOptions(requestUrl, baseMap, new ResultCallback() {
                                @Override
                                public void onSuccess(JSONObject result, int statusCode) {
                                    // A 200 status carries the user's updated channel list. Its
                                    // last entry is marked new, and the list is posted as a
                                    // CategoryState with no selection, so listeners can rebuild
                                    // their channel tabs.
                                    if (statusCode == 200) {
                                        Logger.info("hhh---,result = " + result.toString());
                                        ArrayList<CateData> channelList = JsonUtil.parseList(result.optJSONArray("List").toString(), CateData.class);
                                        if (channelList != null && channelList.size() > 0) {
                                            Logger.info("hhh---,channelList = " + channelList.toString());
                                            CateData t = channelList.get(channelList.size() - 1);
                                            t.setNew(true);
                                            CategoryState state = new CategoryState();
                                            state.setCates(channelList);
                                            state.setSelectedIndex(-1);
                                            state.setHasMore(true);
                                            de.greenrobot.event.EventBus.getDefault().post(state);
                                        }
                                        isMyChannel = 0;
                                        initViews();
                                    } else {
                                        ToastUtil.showToast(result.optString("ErrorMsg"));
                                    }
                                }

                                @Override
                                public void onFailure(JSONObject result, int statusCode) {

                                }
                            }, true, false);
                        } else {
                            // Add request with the same channelid parameter; on 200 the flag
                            // becomes 1 and initToolbar shows the added look.
                            HashMap<String, String> baseMap = HeadLineApp.getInstance().getBaseParams("post", "Center/User/addChannelIndex");
                            String requestUrl = baseMap.get("url");
                            baseMap.put("channelid", channelId + "");
                            Logger.info("hhh---,channelId = " + channelId);
                            commitRequestWithOptions(requestUrl, baseMap, new ResultCallback() {
                                @Override
                                public void onSuccess(JSONObject result, int statusCode) {
                                    if (statusCode == 200) {
                                        Logger.info("hhh---,result = " + result.toString());
                                        ArrayList<CateData> channelList = JsonUtil.parseList(result.optJSONArray("List").toString(), CateData.class);
                                        if (channelList != null && channelList.size() > 0) {
                                            Logger.info("hhh---,channelList = " + channelList.toString());
                                            CateData t = channelList.get(channelList.size() - 1);
                                            t.setNew(true);
                                            CategoryState state = new CategoryState();
                                            state.setCates(channelList);
                                            state.setSelectedIndex(-1);
                                            state.setHasMore(true);
                                            de.greenrobot.event.EventBus.getDefault().post(state);
                                        }
                                        isMyChannel = 1;
                                        initToolbar();
                                    } else {
                                        ToastUtil.showToast(result.optString("ErrorMsg"));
                                    }
                                }

                                @Override
                                public void onFailure(JSONObject result, int statusCode) {

                                }
                            }, true, false);
                        }
                    } else {
                        // Logged out, the locally stored list is changed instead. Removal matches
                        // by the search text in content, the same name given to a locally added
                        // channel below, then saves and posts the reduced list.
                        if (isMyChannel == 1) {
                            ArrayList<CateData> list = ChannelManager.loadChannels(MWConfiguration.getContext());
                            CateData deleteData = null;
                            for (int i = 0; i < list.size(); i++) {
                                String name = list.get(i).getName();
                                if (TextUtils.equals(content, name)) {
                                    deleteData = list.get(i);
                                    break;
                                }
                            }
                            list.remove(deleteData);
                            CategoryState state = new CategoryState();
                            state.setCates(list);
                            state.setSelectedIndex(-1);
                            state.setHasMore(true);
                            de.greenrobot.event.EventBus.getDefault().post(state);
                            ChannelManager.saveChannels(MWConfiguration.getContext(), list);
                            initViews();
                            isMyChannel = 0;
                        } else {
                            // Appends a new entry with channelId and the search text as name,
                            // marked new, then posts the list and saves it so it persists beyond
                            // this screen.
                            ArrayList<CateData> list = ChannelManager.loadChannels(MWConfiguration.getContext());
                            CateData data = new CateData();
                            data.setId(channelId);
                            data.setName(content);
                            data.setNew(true);
                            list.add(data);
                            CategoryState state = new CategoryState();
                            state.setCates(list);
                            state.setSelectedIndex(-1);
                            state.setHasMore(true);
                            de.greenrobot.event.EventBus.getDefault().post(state);
                            ChannelManager.saveChannels(MWConfiguration.getContext(), list);
                            initToolbar();
                            isMyChannel = 1;
                        }
                    }
                }
            }
        });
    }
}
