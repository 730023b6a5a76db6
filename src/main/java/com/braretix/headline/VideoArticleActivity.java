/*
 * Shows a video article: a video player on top and, below it, the article body in a WebView with
 * the title, author, tags, hot comments, related articles and like, favorite, comment and share
 * actions. initToolbar sets up the WebView and player, wires the views and managers, starts
 * playback and then calls loadArticle. A status 200 response is parsed into articleDetail.
 * showArticle fills the header and loads the HTML, and once the page finishes,
 * ArticleWebViewClient swaps cached images into the page and calls showPageContent for the
 * remaining sections. EventBus events, manager callbacks and a connectivity receiver keep
 * articleDetail, the views and playback in step afterward.
 */
package com.braretix.headline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.media.VideoPlayer;
import com.obdeno.common.proxy.VideoCacheProxy;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.NetworkUtil;
import com.obdeno.common.widget.FlowLayout;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.CommentManager;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.api.FeedbackDialog;
import com.braretix.headline.cache.image.listener.ImageLoadCallback;
import com.braretix.headline.cache.util.CacheUtils;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.event.ArticleRemoveEvent;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.ItemInfo;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.event.TextValue;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ArticleCacheUtil;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ReadBonusManager;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.TextUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.FontSizeDialog;
import com.analytics.agent.CrashReporter;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * articleDetail is null until a load succeeds and is cleared in onDestroy. Event handlers check it
 * for null, but the click, share and favorite paths dereference it directly.
 */
public class VideoArticleActivity extends BaseActivity {

    /**
     * articleId keys the article request, the liked-state cache, comments and every incoming event
     * check. initToolbar reads articleId and coverUrl, so they must hold values before it runs.
     * onNewIntent replaces both when a different id arrives.
     */
    String articleId, coverUrl;
    /**
     * autoPlay is only handed to ReadBonusManager, where it is passed along with the article id
     * and the VIDEO content type.
     */
    boolean autoPlay;
    /**
     * Parsed from the article response. Its info block carries the counts and flags that the like,
     * comment and favorite views read and update locally.
     */
    private ArticleDetailData articleDetail;
    TextView likeTextView;
    ImageView likeIcon;
    LinearLayout likeLayout;
    TextView bottomTitle;
    CommentInputLayout commentInputLayout;
    ImageView shareIcon;
    WebView webView;
    LinearLayout actionBar;

    BadgeView commentBadge;
    LinearLayout bottomLayout;
    ImageView collectIcon;
    ImageView commentIcon;

    NestedScrollView scrollView;
    TextView titleTextView;
    TextView viewCountTextView;
    LoadingLayout loadingLayout;
    FlowLayout tagLayout;
    ArticleDetailHotCommentLayout hotCommentLayout;
    ArticleDetailHotCommentLayout relatedLayout;
    TaUserLayout taUserLayout;
    ImageView moreIcon;
    ImageView backIcon;
    LinearLayout headerLayout;
    LinearLayout shareBar;
    LinearLayout commentBar;
    View dividerView;
    RelativeLayout inputContainer;

    private FavoriteManager favoritePresenter;
    private CommentManager commentPresenter;
    private ShareUtil shareUtil;

    VideoPlayer videoPlayer;
    /**
     * videoUrl is either given up front or replaced by onNewIntent. When it is empty, showArticle
     * fills it from the loaded article's info and starts playback.
     */
    String videoUrl;

    private SimpleDraweeView coverImage;
    private ReadBonusManager playRecorder;
    private int screenWidth;
    /**
     * Zero means not yet captured. It is set once, on the first switch to full screen, from the
     * WebView's measured height and is then used to fix that height. onNewIntent resets the
     * WebView to WRAP_CONTENT but leaves this field set, so the height is not captured again.
     */
    private int fullscreenHeight;

    private ImageButton voiceSwitchButton;
    private SeekBar voiceSeekBar;
    private View startButton, replayButton, retryButton;
    private ArticleWebViewClient webViewClient;
    private SimpleDraweeView reloadBackground;
    /**
     * Set from the saved bundle in initToolbar and from isPlaying in onPause. onResume restarts
     * playback only when it is true.
     */
    private boolean wasPlaying;
    /**
     * Recorded in onPause, and only when the player is prepared and has not completed; otherwise
     * the previous value stays.
     */
    private int seekPosition;

    /**
     * Same as the five-argument launch with autoPlay false.
     */
    public static void launch(Context context, String articleId, String videUrl, String coverUrl) {
        launch(context, articleId, videUrl, coverUrl, false);
    }

    /**
     * Records a click event, then starts the detail screen through a builder carrying the article
     * id, video URL, cover URL and the autoPlay flag as the push flag.
     */
    public static void launch(Context context, String articleId, String videUrl, String coverUrl, boolean autoPlay) {
        CrashReporter.reportEvent(context, "article_click_count");
        VideoDetailActivity_.playVideo(context)
                .setMId(articleId)
                .setMUrl(videUrl)
                .setMCoverUrl(coverUrl)
                .setIsPush(autoPlay)
                .start();
    }

    /**
     * Setup must run in this order. The player's sub-layouts are set before its child views are
     * looked up. The voice button and seek bar are null-checked, but the cover and reload images
     * are used without a check. The saved play state is read before initViews. playVideo runs
     * before loadArticle, so a video URL given up front starts without waiting for the article
     * request.
     */
    protected void initToolbar() {
        super.initListeners();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
        // The recorder is started after a successful load and in onResume, stopped in onPause and
        // released in onDestroy.
        playRecorder = new ReadBonusManager(this, articleId, autoPlay, AppEnums.ContentType.VIDEO);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // Page script reaches this activity through the object named obdeno. Only methods marked
        // @JavascriptInterface, such as openImage, are callable from the page.
        webView.addJavascriptInterface(this, "obdeno");
        webViewClient = new ArticleWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setLoadsImagesAutomatically(true);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        videoPlayer = (VideoPlayer) findViewById(R.id.videoplayer_layout);
        videoPlayer.setPreloadLayout(R.layout.video_preload_view);
        videoPlayer.setBufferLayout(R.layout.video_buffer_view);
        videoPlayer.setErrorLayout(R.layout.video_error_view);
        videoPlayer.setCoverLayout(R.layout.video_cover_view);
        videoPlayer.setNetWarningLayout(R.layout.video_net_warning_view);
        videoPlayer.setReplayLayout(R.layout.video_replay_view);
        videoPlayer.setVoiceLayout(R.layout.video_voice_view);
        // maxVolume is read once and caps both the volume-up key and the seek bar's range.
        // currentVolume is re-read on every key press and on each mute tap.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceSwitchButton = (ImageButton) videoPlayer.findViewById(R.id.voice_switch);
        if (voiceSwitchButton != null) {
            voiceSwitchButton.requestFocus();
            voiceSwitchButton.setOnClickListener(voiceClickListener);
        }

        voiceSeekBar = (SeekBar) videoPlayer.findViewById(R.id.voicebar);
        if (voiceSeekBar != null) {
            voiceSeekBar.setMax(maxVolume);
        }

        coverImage = (SimpleDraweeView) videoPlayer.findViewById(R.id.cover_img);
        // Without a cover URL the cover view is hidden instead of showing an empty image. The
        // reload background below follows the same rule.
        if (TextUtils.isEmpty(coverUrl)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setImageURI(coverUrl);
        }
        startButton = videoPlayer.findViewById(R.id.video_start);
        retryButton = videoPlayer.findViewById(R.id.video_retry);
        replayButton = videoPlayer.findViewById(R.id.video_replay);
        reloadBackground = (SimpleDraweeView) videoPlayer.findViewById(R.id.reload_bg);
        if (TextUtils.isEmpty(coverUrl)) {
            reloadBackground.setVisibility(View.GONE);
        } else {
            reloadBackground.setVisibility(View.VISIBLE);
            reloadBackground.setImageURI(coverUrl);
        }

        // When the saved state says playback was running and a URL is known, the URI is set again
        // so playback resumes. The state is cleared right away, so it is applied only once.
        Bundle b = getSavedState();
        if (b != null) {
            wasPlaying = b.getBoolean("mLastPlayState");
            if (wasPlaying && videoUrl != null) {
                videoPlayer.setVideoURI(Uri.parse(videoUrl));
            }
            clearSavedState();
        }

        // initViews needs startButton, retryButton and replayButton found above. The managers must
        // exist before loadArticle, because their callbacks and the comment sender use them. If
        // videoUrl is still null, playVideo only sets a null URI and showArticle supplies the URL
        // later.
        initViews();
        initPresenters();
        initCommentInput();
        playVideo(this);
        loadArticle();
    }

    /**
     * The failed view retries the article request. The empty-result branch of loadArticle later
     * removes this listener.
     */
    protected void initViews() {
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
            }
        });

        // On each position tick the recorder gets the video duration as the content size and the
        // current position as the scroll offset. Playback time is therefore tracked through the
        // same calls used for scroll-based reading.
        videoPlayer.setOnPlayPositionChangedListener(new VideoPlayer.OnPlayPositionChangedListener() {
            @Override
            public void onPlayPositionChanged(VideoPlayer videoPlayer, int cur) {
                playRecorder.onContentSized(videoPlayer.getDuration(), -1);
                playRecorder.onScrollY(cur);
                onPlaybackProgress(cur);
            }
        });
        // Entering full screen hides the header and bottom bar. The WebView becomes INVISIBLE, not
        // GONE, so it keeps its layout space, and its height was pinned on the first entry.
        // Leaving full screen restores all three and hides the volume overlay at once through
        // message 1.
        videoPlayer.setOnFullScreenChangedListener(new VideoPlayer.OnFullScreenChangedListener() {
            @Override
            public void onFullScreenChanged(VideoPlayer videoPlayer, boolean fullScreen) {
                DebugLog.log("fullscreen = " + fullScreen);
                if (fullScreen) {
                    if (fullscreenHeight == 0) {
                        fullscreenHeight = webView.getMeasuredHeight();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                fullscreenHeight);
                        webView.setLayoutParams(layoutParams);
                        DebugLog.log("newsdemo  onPageFinished height= " + fullscreenHeight);
                    }
                    bottomLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    hideVoiceHandler.sendEmptyMessage(1);
                }
            }
        });
        // Returns false, which under the MediaPlayer listener contract means the error is reported
        // as not handled here.
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Start plays from the current videoUrl. Retry and replay below reset the player first, so
        // playback begins again from a fresh state.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(VideoArticleActivity.this);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.reset();
                playVideo(v.getContext());
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.reset();
                playVideo(v.getContext());
            }
        });
    }

    /**
     * Both listeners are kept in fields, which onDestroy clears, and are handed to their managers.
     * Each callback changes articleDetail locally and redraws the affected view without reloading
     * the article.
     */
    private void initPresenters() {
        favoriteListener = new ArticleActionListener() {

            @Override
            public void onArticleLiked() {
                // Adds one to the local like count. For example, 41 becomes 42, and
                // refreshLikeView then shows the formatted 42.
                articleDetail.getInfo().setLikeCount(articleDetail.getInfo().getLikeCount() + 1);
                refreshLikeView(articleDetail.getInfo().getLikeCount());
            }

            // followCount is stored as the author's subscribe flag. A value of 1 gives the button
            // colors with no background, and any other value uses the grey rounded background.
            // favCount becomes the favorite flag that picks the collect icon.
            @Override
            public void onArticleStatusLoaded(int favCount, int followCount) {
                if (articleDetail != null && articleDetail.getTaTaHao() != null) {
                    articleDetail.getTaTaHao().setIsSubscribe(followCount);
                    taUserLayout.setIsSubscribe(articleDetail.getTaTaHao().getIsSubscribe());
                    if (articleDetail.getTaTaHao().getIsSubscribe() == 1) {
                        taUserLayout.setButtonColors(R.color.c915d6e, 0);
                    } else {
                        taUserLayout.setButtonColors(R.color.c915d6e, R.drawable.f5f5f5_corners_circle_bg);
                    }
                }
                if (articleDetail != null && articleDetail.getInfo() != null) {
                    articleDetail.getInfo().setIsSetArticleFavorite(favCount);
                    refreshFavoriteIcon();
                }
            }

            @Override
            public void onFavoriteStatusLoaded(int targetType, int articlrId, int isLiked) {

            }

            // Only ARTICLE favorites change this screen; the flag is set to 1 here and to 0 in
            // onFavoriteRemoved, then the icon is redrawn.
            @Override
            public void onFavoriteAdded(AppEnums.TargetType type, JSONObject jsonData) {
                switch (type) {
                    case ARTICLE:
                        articleDetail.getInfo().setIsSetArticleFavorite(1);
                        refreshFavoriteIcon();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType type, JSONObject jsonData) {
                switch (type) {
                    case ARTICLE:
                        articleDetail.getInfo().setIsSetArticleFavorite(0);
                        refreshFavoriteIcon();
                        break;

                    default:
                        break;
                }
            }
        };
        favoritePresenter = new FavoriteManager(this, favoriteListener);

        // A posted comment shows a toast, raises the local comment count by one and updates the
        // badge.
        commentListener = new CommentListener() {

            @Override
            public void onCommentAdded(CommentData comment) {
                ToastUtil.showToast("评论成功");
                articleDetail.getInfo().setCommentCount(articleDetail.getInfo().getCommentCount() + 1);
                refreshCommentCount();
            }

            @Override
            public void onCommentLiked(String msg) {

            }
        };
        commentPresenter = new CommentManager(this, commentListener);
    }

    private void initCommentInput() {
        commentInputLayout.setInputListener(new CommentInputLayout.InputListener() {
            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onSend(String content) {
                // Comments typed in the inline input are posted against this article with the
                // ARTICLE target code.
                commentPresenter.postComment(articleId, AppEnums.TargetType.ARTICLE.code, content, true);
            }

            @Override
            public void onHide() {
            }
        });
        // The input layout is placed inside inputContainer; the false flag is passed straight to
        // attachToView.
        commentInputLayout.attachToView(inputContainer, false);
    }

    /**
     * The request URL comes from the "url" entry that getBaseParams puts in the map, and articleid
     * is added as a parameter. The loading layout stays in its loading state until one of the
     * callbacks switches it.
     */
    private void loadArticle() {
        loadingLayout.showLoading();
        HashMap<String, String> paramsMap = HeadLineApp.getInstance().getBaseParams("get",
                "Center/Article/getArticleInfo");
        paramsMap.put("articleid", articleId);
        buildRequestTask(paramsMap.get("url"), paramsMap, new ResultCallback() {

            @Override
            public void onSuccess(JSONObject response, int status) {
                // Only status 200 counts as success. A body that does not parse into
                // ArticleDetailData shows an error and does not start the read timer.
                if (status == 200) {
                    loadingLayout.showContent();
                    articleDetail = JsonUtil.fromJson(response.toString(), ArticleDetailData.class);
                    if (articleDetail != null) {
                        playRecorder.startTimer();
                        showArticle();
                    } else {
                        loadingLayout.showError("json解析失败", status);
                    }
                } else if (status < 300) {
                    // Any other status below 300, for example 204, shows the not-found empty page
                    // with the server's ErrorMsg and removes the retry click. Statuses of 300 and
                    // above, such as 404, fall to the error view below.
                    loadingLayout.showEmpty(R.mipmap.neirongbucunzai, response.optString("ErrorMsg"));
                    loadingLayout.getFailedView().setOnClickListener(null);
                } else {
                    loadingLayout.showError(response.optString("ErrorMsg"), status);
                }
            }

            // The failure response may be null, in which case an empty message is shown with the
            // status.
            @Override
            public void onFailure(JSONObject response, int status) {
                loadingLayout.showError(response == null ? "" : response.optString("ErrorMsg"), status);
            }

        });
    }

    /**
     * The URL from the loaded article is used only when none was given up front. Tags, comments,
     * related items and the action bars wait for onPageFinished.
     */
    private void showArticle() {
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = articleDetail.getInfo().getVideoUrl();
            playVideo(this);
        }
        headerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        showTitleInfo();
        loadBodyHtml();
    }

    private void showRelatedArticles() {
        relatedLayout.setArticles(
                articleDetail.getRelatedList(), "相关推荐", true);
    }

    private void showHotComments() {
        hotCommentLayout.setComments(articleDetail.getHotComment(),
                articleId, AppEnums.TargetType.ARTICLE.code);
    }

    /**
     * With an author record, the author row shows its icon, name, update time and subscribe state.
     * Without one, it shows only the site name and update time.
     */
    private void showTitleInfo() {
        titleTextView.setText(articleDetail.getInfo().getTitle());
        TaItemData mTaItemData = articleDetail.getTaTaHao();
        if (mTaItemData != null) {
            taUserLayout.bind(mTaItemData, mTaItemData.getTaId(), mTaItemData.getTaIcon(),
                    mTaItemData.getTaName(), articleDetail.getInfo().getUpdateTime(), mTaItemData.getIsSubscribe());
            if (articleDetail.getTaTaHao().getIsSubscribe() == 1) {
                taUserLayout.setButtonColors(R.color.c915d6e, 0);
            } else {
                taUserLayout.setButtonColors(R.color.c915d6e, R.drawable.f5f5f5_corners_circle_bg);
            }
        } else {
            taUserLayout.bindBasic(articleDetail.getInfo().getSiteName(), articleDetail.getInfo().getUpdateTime());
        }
        // The view count is a string. An empty value hides the label; otherwise the text "播放" is
        // appended, so "1200" shows as "1200播放".
        if (TextUtils.isEmpty(articleDetail.getInfo().getViewCount())) {
            viewCountTextView.setVisibility(View.GONE);
        } else {
            viewCountTextView.setText(articleDetail.getInfo().getViewCount() + "播放");
            viewCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty tag list hides the tag row completely.
     */
    private void showTags() {
        if (articleDetail.getViewTag() == null || articleDetail.getViewTag().size() <= 0) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setAdapter(createTagAdapter(articleDetail.getViewTag()));
        }
    }

    /**
     * Called from onPageFinished, so these sections appear only after the body HTML has rendered.
     * The final scroll keeps the page at its top after the new content changes its height.
     */
    private void showPageContent() {
        showTags();
        refreshLikeCount();
        showHotComments();
        showRelatedArticles();
        this.refreshFavoriteIcon();
        dividerView.setVisibility(View.VISIBLE);
        commentBar.setVisibility(View.VISIBLE);
        shareBar.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        refreshCommentCount();
        scrollView.scrollTo(0, 0);
    }

    /**
     * The badge shows only for a positive count. Zero or a negative value hides it.
     */
    private void refreshCommentCount() {
        if (articleDetail.getInfo().getCommentCount() > 0) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setBadgeCount(articleDetail.getInfo().getCommentCount());
        } else {
            commentBadge.setVisibility(View.GONE);
        }
    }

    private void refreshFavoriteIcon() {
        if (articleDetail.getInfo().getIsSetArticleFavorite() == 1) {
            collectIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang_jihuo);
        } else {
            collectIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang);
        }
    }

    private void refreshLikeCount() {
        refreshLikeView(articleDetail.getInfo().getLikeCount());
    }

    /**
     * likeCount only picks the branch; the text always shows the stored count. If the server count
     * is 0 but the local cache says this article was liked, the stored count is raised to 1. The
     * icon, text color and background depend only on that cache, not on the count.
     */
    private void refreshLikeView(int likeCount) {
        if (likeCount > 0) {
            likeTextView.setText(getString(R.string.liked_str,
                    TextFormatter.formatCount(articleDetail.getInfo().getLikeCount())));
        } else if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            articleDetail.getInfo().setLikeCount(1);
            likeTextView.setText(getString(R.string.liked_str,
                    TextFormatter.formatCount(articleDetail.getInfo().getLikeCount())));
        } else {
            likeTextView.setText("喜欢");
        }
        if (ArticleStateCache.getInstance().isArticleLiked(articleId)) {
            likeIcon.setImageResource(R.mipmap.xihuan_dianji3x);
            likeTextView.setTextColor(getResources().getColor(R.color.common_red));
            likeLayout.setBackgroundResource(R.drawable.fff7fa_corners_circle_bg);
        } else {
            likeIcon.setImageResource(R.mipmap.xihuan3x);
            likeTextView.setTextColor(getResources().getColor(R.color.common_white));
            likeLayout.setBackgroundResource(R.drawable.red_corners_circle_bg_big);
        }
    }

    /**
     * Most actions are debounced by ClickFilter so that a double tap fires once. The author row is
     * not debounced and opens the author page only when an author record exists.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            // Back first leaves full screen; only when not full screen does it finish with the
            // slide-down animation.
            case R.id.back_img:
                if (videoPlayer != null && videoPlayer.isFullScreen()) {
                    videoPlayer.setFullScreen(false);
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
                }
                break;
            case R.id.like_l:
                if (!ClickFilter.isDoubleClick()) {
                    likeArticle();
                }
                break;
            case R.id.unlike_l:
                if (!ClickFilter.isDoubleClick()) {
                    dislikeArticle();
                }
                break;
            case R.id.share_wx_friend:
                if (!ClickFilter.isDoubleClick()) {
                    shareWeChat(true);
                }
                break;
            case R.id.share_wx_circle:
                if (!ClickFilter.isDoubleClick()) {
                    shareWeChat(false);
                }
                break;
            case R.id.share_qq:
                if (!ClickFilter.isDoubleClick()) {
                    shareToQq();
                }
                break;
            case R.id.share_sina:
                if (!ClickFilter.isDoubleClick()) {
                    shareToSina();
                }
                break;
            case R.id.comment_tv:
                if (!ClickFilter.isDoubleClick()) {
                    CommentListActivity.start(this, articleId, AppEnums.TargetType.ARTICLE.code);
                }
                break;
            case R.id.comment_input_img:
                if (!ClickFilter.isDoubleClick()) {
                    CommentInputActivity.openInput(this);
                }
                break;
            case R.id.collect_tv:
                if (!ClickFilter.isDoubleClick()) {
                    toggleFavorite();
                }
                break;
            case R.id.share_tv:
                if (!ClickFilter.isDoubleClick()) {
                    shareToAll();
                }
                break;
            case R.id.more_tv:
                if (!ClickFilter.isDoubleClick()) {
                    // Changing the font size in the more dialog re-runs the page script and also
                    // clears every stored article position in ArticleStateCache.
                    DialogFactory.createMoreDialog(this, articleId, new FontSizeDialog.OnFontSizeChangeListener() {
                        @Override
                        public void onFontSizeChanged(AppEnums.ImageSize size) {
                            changeFontSize(size);
                            ArticleStateCache.getInstance().clearArticlePositions();
                        }
                    }).show();
                }
                break;
            case R.id.ta_user_layout:
                if (articleDetail.getTaTaHao() != null) {
                    TaTaPageActivity.start(v.getContext(), articleDetail.getTaTaHao().getTaId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * shareUtil is created lazily and kept, so onActivityResult can forward results from the share
     * screens to the same instance. Each share resets the item from articleDetail.
     */
    private void shareToSina() {

        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleDetail.getShare());
        shareUtil.share(ShareTarget.SINA_WEIBO);
    }

    private void shareToAll() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleDetail.getShare());
        shareUtil.share(ShareTarget.ALL, AppEnums.LoginType.MYSELF);
    }

    private void shareToQq() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleDetail.getShare());
        shareUtil.share(ShareTarget.QQ_FRIEND, AppEnums.LoginType.MYSELF);
    }

    private CommentListener commentListener;

    private ArticleActionListener favoriteListener;


    /**
     * Only sends the request; the count and icon change when onArticleLiked fires.
     */
    private void likeArticle() {
        favoritePresenter.likeArticle(articleId, true);
    }

    /**
     * When the user confirms a dislike in the feedback dialog, an ArticleRemoveEvent carrying the
     * chosen id is posted on the default EventBus, so other screens subscribed to it can drop the
     * article.
     */
    private void dislikeArticle() {
        FeedbackDialog fd = new FeedbackDialog();
        fd.showDetailDialog(this, articleId, articleDetail.getUnLikeTag(), 0, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onDislike(String id, int type) {
                ArticleRemoveEvent evt = new ArticleRemoveEvent();
                evt.setArticleId(id);
                EventBus.getDefault().post(evt);
            }
        });
    }

    /**
     * Logged-out users are sent to phone login instead. A flag of 1 removes the favorite and any
     * other value adds it. The icon changes only when the manager's callback arrives.
     */
    private void toggleFavorite() {
        if (LoginChecker.isLoggedIn()) {
            if (articleDetail.getInfo().getIsSetArticleFavorite() == 1) {
                favoritePresenter.removeFavorite(articleId, AppEnums.TargetType.ARTICLE, true);
            } else {
                favoritePresenter.addFavorite(articleId, AppEnums.TargetType.ARTICLE, true);
            }
        } else {
            PhoneLoginActivity.launch(this);
        }
    }

    /**
     * Uses the static helper rather than the cached shareUtil, so this path needs no instance.
     */
    private void shareWeChat(boolean isWeChatFriend) {
        ShareUtil.shareToWeChat(this, articleDetail.getShare(), isWeChatFriend);
    }

    /**
     * Once the body HTML has finished loading, the font size is applied and cached images are
     * pushed into the page. Link navigation is also redirected into the app.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The stored font-size code is mapped to an ImageSize and sent to the page's
            // changeFontSize script.
            AppEnums.ImageSize size = AppEnums.ImageSize.byCode.get(HeadLineApp.deviceHelper.getFontSize());
            changeFontSize(size);
            if (articleDetail.getImgList() != null && articleDetail.getImgList().size() > 0) {
                for (int i = 0; i < articleDetail.getImgList().size(); i++) {
                    ArticleDetailData.ArticleImageData data = articleDetail.getImgList().get(i);
                    Log.i("newsdemo", "loaded = " + data.isLoaded() + "---position = " + i);
                    String url2 = data.getImgUrl();
                    String filePath = CacheUtils.getCachedFilePath(url2, VideoArticleActivity.this);
                    Log.i("newsdemo", "loaded = " + data.isLoaded() + "---filePath = " + filePath);
                    // An image with a cached file is swapped in right away using its list index.
                    // Otherwise it is prefetched, and imageLoadListener swaps it in when the file
                    // appears.
                    if (TextUtils.isEmpty(filePath)) {
                        CacheUtils.prefetchImage(url2, imageLoadListener);
                    } else {
                        resetImage(i, filePath);
                    }
                }
            }
            showPageContent();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("newsdemo", "shouldInterceptRequest request = " + request);
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Every link tap is handed to WebSchemeRedirect, and returning true stops the WebView from
         * navigating itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("newsdemo", "shouldOverrideUrlLoading url = " + url);
            WebSchemeRedirect.handleWebClick(VideoArticleActivity.this, Uri.parse(url), null, false, false);
            return true;
        }

    }

    /**
     * Mirrors the back icon: the first press leaves full screen, and a later press closes the
     * screen with the slide-down animation.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) {
            shareUtil.onActivityResult(requestCode, resultCode, data);
        }
        // Text returned by the comment input screen opened from the comment icon is posted the
        // same way as inline input. An empty or missing result posts nothing.
        String comment = CommentInputActivity.extractResult(data, requestCode, resultCode);
        if (!TextUtils.isEmpty(comment)) {
            commentPresenter.postComment(articleId, AppEnums.TargetType.ARTICLE.code, comment, true);
        }
    }

    /**
     * The cache file may not exist yet when the load reports success. In that case the lookup is
     * retried once after 300 ms, and if the file is still missing, nothing is swapped in.
     */
    private ImageLoadCallback imageLoadListener = new ImageLoadCallback() {
        @Override
        public void onFailure(Uri uri) {

        }

        @Override
        public void onSuccess(final Uri uri, Bitmap bitmapResult) {
            DebugLog.log("newDetail onSuccess uri = " + uri.toString());
            String filePath = CacheUtils.getCachedFilePath(uri.toString(), VideoArticleActivity.this);
            if (!TextUtils.isEmpty(filePath)) {
                resetImageByUrl(uri.toString(), filePath);
            } else {
                if (webView != null) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String url = uri.toString();
                            String filePath = CacheUtils.getCachedFilePath(url, VideoArticleActivity.this);
                            if (!TextUtils.isEmpty(filePath)) {
                                resetImageByUrl(uri.toString(), filePath);
                            }
                        }
                    }, 300);
                }
            }
        }
    };

    /**
     * 加载"重新设置图片的内容"的JS
     * javascript:resetimg(img, img-path)
     */
    private void resetImage(int position, String filePath) {
        // Calls the page's resetimg function with the element id img-N, where N is the index in
        // imgList. For index 3 and path /c/a.jpg the URL is javascript:resetimg('img-3',
        // '/c/a.jpg').
        if (webView != null) {
            String imgId = "img-" + position;
            String jsName = "resetimg";
            String loadResetJs = String.format("javascript:%s('%s', '%s')", jsName, imgId, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }
    }

    /**
     * 加载"重新设置图片的内容"的JS
     * javascript:resetimg(img, img-path)
     */
    private void resetImageByUrl(String url, String filePath) {
        if (webView != null) {
            int position = 0;
            // Finds the first image whose URL matches. When none matches, position stays 0 and the
            // script targets img-0.
            for (int i = 0; i < articleDetail.getImgList().size(); i++) {
                ArticleDetailData.ArticleImageData item = articleDetail.getImgList().get(i);
                if (url.equals(item.getImgUrl())) {
                    position = i;
                    break;
                }
            }

            String imgId = "img-" + position;
            String jsName = "resetimg";
            String loadResetJs = String.format("javascript:%s('%s', '%s')", jsName, imgId, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }
    }

    /**
     * Exposed to page script through the obdeno object, so the page calls it with the tapped
     * image's index in imgList.
     */
    @JavascriptInterface
    public void openImage(int position) {
        final String url = articleDetail.getImgList().get(position).getImgUrl();
        String filePath = CacheUtils.getCachedFilePath(url, VideoArticleActivity.this);
        // An image that is not cached yet is fetched again and swapped into the page, and no
        // viewer opens for this tap.
        if (TextUtils.isEmpty(filePath)) {
            DebugLog.log("正在重新加载图片");
            CacheUtils.prefetchImage(url, new ImageLoadCallback() {
                @Override
                public void onFailure(Uri uri) {
                }

                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    String filePath = CacheUtils.getCachedFilePath(url, VideoArticleActivity.this);
                    if (!TextUtils.isEmpty(filePath)) {
                        resetImageByUrl(uri.toString(), filePath);
                    }
                }
            });
        } else {
            // Images whose imgPlay is 0 do not open the viewer.
            if (articleDetail.getImgList().get(position).getImgPlay() == 0) {
                return;
            }
            // The viewer gets only images with imgPlay equal to 1, so the index is shifted down by
            // each non-viewable image before it. For flags [1,0,1,1] and a tap on index 3, three
            // images are passed and the viewer opens at 2.
            ArrayList<ArticleDetailData.ArticleImageData> images = new ArrayList<>();
            int realPosition = position;
            for (int i = 0; i < articleDetail.getImgList().size(); ++i) {
                ArticleDetailData.ArticleImageData item = articleDetail.getImgList().get(i);
                if (item.getImgPlay() == 1) {
                    images.add(item);
                } else {
                    if (i < position) {
                        --realPosition;
                    }
                }
            }
            if (images.size() == 0) {
                return;
            }
            ImagesShowActivity.start(this, images, realPosition);
            overridePendingTransition(R.anim.scale_anim_in, R.anim.activity_stay);
        }
    }

    /**
     * The article is written to ArticleCacheUtil before its HTML content is loaded into the
     * WebView.
     */
    private void loadBodyHtml() {
        ArticleCacheUtil.cacheArticle(articleDetail);
        Log.i("newsdemo", "newbody = " + articleDetail.getInfo().getContent());
        loadHtml(articleDetail.getInfo().getContent());
    }

    /**
     * Each tag view is reused when possible and must be a TextView. Tapping a tag opens the
     * channel search for that tag name with mode 2.
     */
    private BaseListAdapter<CateData> createTagAdapter(List<CateData> lst) {
        return new BaseListAdapter<CateData>(lst) {
            @Override
            public View getView(int index, View v, ViewGroup viewGroup) {
                final CateData item = mList.get(index);
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.tag_item_layout, viewGroup, false);
                }
                ((TextView) v).setText(item.getName());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchDetailsChannelActivity.launch(VideoArticleActivity.this, item.getName(), 2);
                    }
                });
                return v;
            }
        };
    }

    /**
     * Called on every position update from the player; it does nothing here, and a subclass may
     * override it.
     */
    protected void onPlaybackProgress(int position) {

    }

    @Override
    protected void applyTransitionAnimation() {

    }

    /**
     * Releases what setup acquired: the read timer, the pending volume-hide message, the
     * connectivity receiver from onCreate, the player and the EventBus registration from onStart.
     */
    @Override
    protected void onDestroy() {
        if (playRecorder != null) {
            playRecorder.releaseTimer();
        }
        hideVoiceHandler.removeMessages(1);
        unregisterReceiver(networkReceiver);
        DebugLog.log("xxx video  onDestroy");
        videoPlayer.release();
        commentInputLayout.detachListeners();
        taUserLayout.clear();
        taUserLayout = null;
        articleDetail = null;
        favoritePresenter = null;
        commentPresenter = null;
        favoriteListener = null;
        commentListener = null;
        scrollView = null;
        imageLoadListener = null;
        webViewClient = null;
        commentInputLayout = null;
        hotCommentLayout = null;
        relatedLayout = null;
        if (shareUtil != null) {
            shareUtil.release();
        }

        // The WebView is taken out of its parent, its JavaScript is turned off and its clients are
        // cleared before destroy().
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Formats the size in dp as a decimal integer into a call to the page's changeFontSize
     * function.
     */
    private void changeFontSize(AppEnums.ImageSize size) {
        String javaFunc = String.format(Locale.CHINA, "javascript:changeFontSize(%d)", size.getSizeDp());
        webView.loadUrl(javaFunc);
    }

    /**
     * Posted to the UI thread because loadArticle's callback may not run there. A null base URL
     * means the HTML has no origin for relative links.
     */
    private void loadHtml(final String html) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check prevents a second registration when onStart runs again after a stop, since
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A TextValue whose text equals this article's id means a comment was posted elsewhere, so the
     * local count goes up by one.
     */
    public void onEvent(TextValue res) {
        if (articleId.equals(res.getText())) {
            // 评论成功
            if (articleDetail != null && articleDetail.getInfo() != null) {
                articleDetail.getInfo().setCommentCount(articleDetail.getInfo().getCommentCount() + 1);
                refreshCommentCount();
            }
        }


    }
    /**
     * A TATAHAO ShareParams whose content equals this author's id, as a string, sets the subscribe
     * flag from isEnabled and recolors the button the same way as onArticleStatusLoaded.
     */
    public void onEvent(ShareParams evt){
        if(evt.getShareType() == AppEnums.TargetType.TATAHAO){
            if(articleDetail != null && articleDetail.getTaTaHao() != null){
                if(evt.getContent().equals(String.valueOf(articleDetail.getTaTaHao().getTaId()))){
                    // 关注
                    articleDetail.getTaTaHao().setIsSubscribe(evt.isEnabled() ? 1 : 0);
                    taUserLayout.setIsSubscribe(articleDetail.getTaTaHao().getIsSubscribe());
                    if (articleDetail.getTaTaHao().getIsSubscribe() == 1) {
                        taUserLayout.setButtonColors(R.color.c915d6e, 0);
                    } else {
                        taUserLayout.setButtonColors(R.color.c915d6e, R.drawable.f5f5f5_corners_circle_bg);
                    }
                }
            }
        }
    }

    /**
     * An ItemInfo matches when its title equals this article's id. Its url names the comment and
     * its position carries the new like count. Only the first matching hot comment is updated and
     * redrawn.
     */
    public void onEvent(ItemInfo res) {
        if (articleId.equals(res.getTitle())) {
            // 点赞成功
            if (articleDetail != null && articleDetail.getInfo() != null) {
                boolean need_update = false;
                int idx = 0;
                for (int i = 0; i < articleDetail.getHotComment().size(); i++) {
                    CommentData comment = articleDetail.getHotComment().get(i);
                    if (comment.getCommentId().equals(res.getUrl())) {
                        comment.setLikeCount(res.getPosition());
                        need_update = true;
                        idx = i;
                        break;
                    }
                }
                if (need_update) {
                    hotCommentLayout.updateComment(articleDetail.getHotComment(), idx);
                }
            }
        }
    }

    /**
     * Any CountHolder event asks the manager for fresh status. The result arrives in
     * onArticleStatusLoaded.
     */
    public void onEvent(final CountHolder ch) {
        favoritePresenter.refreshArticleStatus(articleId);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log("videoDetail onNewIntent old id= " + articleId);
        DebugLog.log("videoDetail onNewIntent new id= " + intent.getStringExtra("mId"));
        String newId = intent.getStringExtra("mId");
        String newUrl = intent.getStringExtra("mUrl");
        String newCoverUrl = intent.getStringExtra("mCoverUrl");
        // A new intent for the same article id changes nothing, including playback. A different id
        // reloads the article and refreshes both cover images.
        if (!articleId.equals(newId)) {
            articleId = newId;
            loadArticle();
            coverUrl = newCoverUrl;
            if (TextUtils.isEmpty(coverUrl)) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageURI(coverUrl);
            }
            if (TextUtils.isEmpty(coverUrl)) {
                reloadBackground.setVisibility(View.GONE);
            } else {
                reloadBackground.setVisibility(View.VISIBLE);
                reloadBackground.setImageURI(coverUrl);
            }
            // Undoes the fixed height set on the first full-screen entry, so the new body can size
            // itself.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layoutParams);
            // A blank URL clears videoUrl here, so the loaded article supplies it.
            if (!TextUtil.isBlank(newUrl)) {
                videoUrl = newUrl;
                playVideo(this);
            } else {
                videoUrl = null;
                playVideo(this);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        playRecorder.stopTimer();
        DebugLog.log("video  onPause");
        // The player leaves full screen and records whether it was playing before it is paused, so
        // onResume knows whether to restart.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false);
        }
        wasPlaying = videoPlayer.isPlaying();
        // A completed video is not paused, and its seek position is not recorded.
        if (!videoPlayer.isCompleted()) {
            if (videoPlayer.isPrepared()) {
                seekPosition = videoPlayer.getSeekPosition();
            }
            DebugLog.log("video mSeekPosition = " + seekPosition);
            videoPlayer.pause();
            if (!videoPlayer.isPaused()) {
                DebugLog.log("video  mPlayer onPause");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPlaying) {
            DebugLog.log("video  onResume");
            videoPlayer.setCoverVisibility(View.GONE);
            // The 500 ms delay gives the resumed surface time before start is called; the cover is
            // hidden first so it does not cover the video.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.start();
                }
            }, 500);
        }
        // The read timer restarts only once an article has loaded, matching the first start in
        // loadArticle.
        if (articleDetail != null) {
            playRecorder.startTimer();
        }
    }

    /**
     * The connectivity receiver is registered here and unregistered in onDestroy, so it lives for
     * the whole activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        hideActionBar();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only a switch to an available non-Wi-Fi network reacts. Losing the network or moving
            // to Wi-Fi does nothing here.
            if (NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isWifi(context)) {
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        View.OnClickListener l1 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoPlayer.start();
                            }
                        };
                        View.OnClickListener l2 = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!videoPlayer.isStarted()) {
                                    videoPlayer.setCoverVisibility(View.VISIBLE);
                                }
                            }
                        };
                        // A playing video is suspended only when the warning is shown; the
                        // warning's play button resumes it through l1. A fully cached video shows
                        // a toast and keeps playing.
                        if (showNetWarning(context, l1, l2)) {
                            videoPlayer.suspend();
                        }
                    } else {
                        // A video that is not playing is suspended without showing any warning.
                        videoPlayer.suspend();
                    }
                }
            }
        }
    };

    /**
     * Returns true only when the warning overlay is shown, which needs a known URL that the cache
     * proxy does not hold in full. A null URL returns false and shows nothing.
     */
    private boolean showNetWarning(Context context, final View.OnClickListener l1, View.OnClickListener l2) {
        boolean result = false;
        if (videoUrl != null) {
            if (VideoCacheProxy.isFullyCached(videoUrl)) {
                Toast.makeText(context, R.string.video_cached_completely, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
                final ViewGroup layout = videoPlayer.getNetWarningView();
                layout.setVisibility(View.VISIBLE);
                TextView playTv = (TextView) layout.findViewById(R.id.play_tv);
                // The play button hides the overlay before running the caller's listener. This is
                // the only place where l1 runs.
                playTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.GONE);
                        if (l1 != null) {
                            l1.onClick(v);
                        }
                    }
                });
            }
        }
        return result;
    }

    private void playVideo(Context context) {
        // A null URL clears the player source, leaving the start and retry buttons with nothing to
        // play until showArticle or onNewIntent sets one.
        if (videoUrl == null) {
            videoPlayer.setVideoURI(null);
        } else {
            // The listener hides the cover and sets the source. An empty string is treated like
            // null, and anything else is parsed as a URI.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.setCoverVisibility(View.GONE);
                    if (TextUtils.isEmpty(videoUrl)) {
                        videoPlayer.setVideoURI(null);
                    } else {
                        videoPlayer.setVideoURI(Uri.parse(videoUrl));
                    }
                }
            };
            // On a mobile network, ask before playing unless the video is already cached
            if (NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isWifi(context)) {
                // When the warning is not shown, which is the fully cached case, playback starts
                // at once. Wi-Fi or no network at all also plays directly below.
                if (!showNetWarning(context, l, null)) {
                    l.onClick(null);
                }
            } else {
                l.onClick(null);
            }
        }
    }

    /**
     * Shared by the volume keys, the mute button and showVolume.
     */
    AudioManager audioManager;
    // 最大音量
    int maxVolume;
    // 当前音量
    int currentVolume;

    /**
     * Volume keys are handled here only in full screen, and returning true consumes them. Outside
     * full screen the default key handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("service", "系统音量值：" + maxVolume + "-" + currentVolume);
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                //音量减
                if (currentVolume > 0) {
                    // The value is kept between 0 and maxVolume. With a maximum of 15, pressing up
                    // at 15 stays at 15, but the overlay is still shown and the volume set again.
                    currentVolume--;
                }
                showVolume(currentVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                //音量加
                if (currentVolume < maxVolume) {
                    currentVolume++;
                }
                showVolume(currentVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the seek bar and icon and shows the overlay. Earlier hide messages are removed and a
     * new one is queued, so the overlay disappears 5 seconds after the last press.
     */
    public void showVolume(int volume) {
        if (voiceSeekBar != null) {

            voiceSeekBar.setProgress(volume);
        }
        if (videoPlayer.getVoiceView() != null) {
            videoPlayer.getVoiceView().setVisibility(View.VISIBLE);
        }
        if (volume <= 0) {
            voiceSwitchButton.setImageResource(R.drawable.voice_close);
        } else {
            voiceSwitchButton.setImageResource(R.drawable.voice_open);
        }
        hideVoiceHandler.removeMessages(1);
        hideVoiceHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    /**
     * Message 1 is the only one handled, and it hides the volume overlay. It is sent from
     * showVolume, when leaving full screen, and removed in onDestroy.
     */
    Handler hideVoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (videoPlayer.getVoiceView() != null) {
                    videoPlayer.getVoiceView().setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Toggles mute. Any level above 0 drops to 0. At 0 the volume goes to 1, not back to the
     * earlier level, so 7 becomes 0 and then 1 on the next tap.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume <= 0) {
                currentVolume = 1;
                voiceSwitchButton.setImageResource(R.drawable.voice_open);
                voiceSeekBar.setProgress(currentVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
            } else {
                voiceSwitchButton.setImageResource(R.drawable.voice_close);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                voiceSeekBar.setProgress(0);
            }
        }
    };

}
