/*
 * Shows one article: initToolbar creates the read tracker, requests the article by id, turns on
 * JavaScript in the WebView with a bridge back to this activity, and installs the scroll listener
 * and the favorite and comment managers. When the response parses into articleData, bindArticle
 * fills the title and author row and loads the HTML. ArticleWebClient.onPageFinished then applies
 * the font size, points each image at a cached local file or prefetches it, and reveals the tags,
 * comments, related list and buttons. articleData is the shared state: manager callbacks and
 * EventBus events change its counts and flags, then refresh the views that show them. onStart
 * registers for events, onPause saves the scroll offset and stops the timer, onResume restarts it,
 * and onDestroy releases listeners and the WebView.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.JsonUtil;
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
import com.braretix.headline.event.ArticleRemoveEvent;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.IntHolder;
import com.braretix.headline.event.ItemInfo;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.event.TextValue;
import com.braretix.headline.utils.AppEnums.ContentType;
import com.braretix.headline.utils.AppEnums.ImageSize;
import com.braretix.headline.utils.AppEnums.LoginType;
import com.braretix.headline.utils.AppEnums.TargetType;
import com.braretix.headline.utils.ArticleCacheUtil;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ReadBonusManager;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.ArticleDetailHotCommentLayout;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.FontSizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NewsDetailActivity extends SwipeBackActivity {

    /**
     * View references are used but never assigned in this class, so they must be non-null before
     * initToolbar runs, because it dereferences webView and scrollView at once.
     */
    NestedScrollView scrollView;
    LinearLayout bottomLayout;
    WebView webView;
    LoadingLayout loadingLayout;
    FlowLayout tagLayout;
    ArticleDetailHotCommentLayout relatedLayout;
    ArticleDetailHotCommentLayout hotCommentLayout;
    RelativeLayout commentBarLayout;
    CommentInputLayout commentInputLayout;
    LinearLayout toolbarLayout;
    ImageView backIcon;
    RelativeLayout headerLayout;
    SimpleDraweeView avatarView;
    TextView sourceNameView;
    TextView subscribeButton;
    TextView shareSinaButton;
    TextView articleTitleView;
    TaUserLayout taUserLayout;
    LinearLayout shareButtonsLayout;
    LinearLayout likeRowLayout;
    TextView shareWxCircleButton;
    LinearLayout shareLineLayout;
    BadgeView commentBadge;
    TextView commentInputButton;
    View footerDivider;
    ImageView favoriteIcon;
    LinearLayout likeLayout;
    TextView likeCountView;
    ImageView likeIcon;
    LinearLayout unlikeLayout;
    TextView shareWxFriendButton;
    TextView unlikeText;

    /**
     * Sent as the "articleid" request parameter, used as the key for saved scroll positions and
     * liked state in ArticleStateCache, and compared with event payloads to filter events meant
     * for this article.
     */
    public String articleId;

    /**
     * Passed only to ReadBonusManager, so the reading timer knows the article was opened from a
     * push.
     */
    public boolean isFromPush;

    /**
     * Index into the list of playable images shown by the viewer, not into the full image list;
     * onEvent(IntHolder) compares against it to skip scrolling to the image already shown.
     */
    private int currentImagePosition;

    private int screenWidth;
    private ShareUtil shareUtil;
    private FavoriteManager favoriteController;
    private CommentManager commentController;

    private ArticleDetailData articleData;
    /**
     * Kept in a field so onDestroy can drop the reference along with the other listeners.
     */
    private ArticleWebClient webViewClient;

    private ReadBonusManager readTracker;

    // Fades in the header as the author row scrolls up under it.
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int rownum) {
            if (readTracker != null && taUserLayout != null) {
                // Every scroll offset goes to the reading tracker, even before the header fade is
                // computed.
                readTracker.onScrollY(scrollY);
                int min = headerLayout.getBottom();
                int[] location = new int[2];
                taUserLayout.getLocationOnScreen(location);
                // The overlap is min minus the author row's screen y, clamped to 0..min. With a
                // header bottom of 150, a row at y 300 gives -150, clamped to 0, so alpha is 0. A
                // row at y 60 gives 90, so alpha is 0.6. A row at y -100 gives 250, clamped to
                // 150, so alpha is 1.
                int[] locations = new int[]{0, 0 - (location[1] - min)};
                int index = locations[1] < 0 ? 0 : locations[1] > min ? min : locations[1];
                setToolbarAlpha((float) index / min);
            }
        }

    };

    private ArticleActionListener favoriteListener;
    private CommentListener commentListener;


    /**
     * Used when onPageFinished prefetches an image that is not cached yet; on success it swaps the
     * page's placeholder for the local file.
     */
    private ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {

        @Override
        public void onFailure(Uri uri) {
        }

        @Override
        public void onSuccess(final Uri uri, Bitmap bitmap) {
            DebugLog.log("newDetail onSuccess uri = " + uri.toString());
            final String filePath = CacheUtils.getCachedFilePath(uri.toString(), NewsDetailActivity.this);
            // The download can succeed before the cache file is written, so an empty path gets one
            // retry 300 ms later; if the file is still missing the image stays as it is.
            if (!TextUtils.isEmpty(filePath)) {
                resetImageByUrl(uri.toString(), filePath);
            } else if (webView != null) {
                webView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String retryPath = CacheUtils.getCachedFilePath(uri.toString(), NewsDetailActivity.this);
                        if (!TextUtils.isEmpty(retryPath)) {
                            resetImageByUrl(uri.toString(), retryPath);
                        }
                    }
                }, 300);
            }
        }

    };

    /**
     * Text typed into the inline input is posted as an ARTICLE comment; the result comes back
     * through commentListener, which bumps the comment badge.
     */
    private void setupCommentInput() {
        commentInputLayout.setInputListener(new CommentInputLayout.InputListener() {
            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onSend(String text) {
                commentController.postComment(articleId, TargetType.ARTICLE.code, text, true);
            }

            @Override
            public void onHide() {
            }
        });
        commentInputLayout.attachToView(commentBarLayout, false);
    }

    /**
     * Shows the loading state and requests the article. A 200 response is parsed into articleData
     * and rendered, and a parse failure shows an error. Any other code below 300 shows the empty
     * "content missing" state. Codes from 300 up, and transport failures, show an error.
     */
    private void loadArticle() {
        loadingLayout.showLoading();
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getArticleInfo");
        params.put("articleid", articleId);
        this.buildRequestTask(params.get("url"), params, new BaseActivity.ResultCallback() {

            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    articleData = JsonUtil.fromJson(response.toString(), ArticleDetailData.class);
                    if (articleData != null) {
                        // The reading timer starts only once real content exists; onResume uses
                        // the same articleData check before restarting it.
                        readTracker.startTimer();
                        bindArticle();
                    } else {
                        loadingLayout.showError("json解析失败", statusCode);
                    }
                } else if (statusCode < 300) {
                    loadingLayout.showEmpty(R.mipmap.neirongbucunzai, response.optString("ErrorMsg"));
                    // Clearing the click listener stops a tap on the empty view from retrying a
                    // load for an article the server reported as unavailable.
                    loadingLayout.getFailedView().setOnClickListener(null);
                } else {
                    loadingLayout.showError(response.optString("ErrorMsg"), statusCode);
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
                // A failed request may arrive with no response body, so the message falls back to
                // an empty string.
                loadingLayout.showError(response != null ? response.optString("ErrorMsg") : "", statusCode);
            }
        });
    }

    /**
     * The ShareUtil is created lazily and reused across the share methods so that onActivityResult
     * can forward platform results to the same instance; onDestroy releases it. Each share copies
     * the article's share data again before sending.
     */
    private void shareToSina() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.share(ShareTarget.SINA_WEIBO);
    }

    private void shareToQq() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.share(ShareTarget.QQ_FRIEND, LoginType.MYSELF);
    }

    private void shareToAll() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        shareUtil.setShareItem(articleData.getShare());
        shareUtil.share(ShareTarget.ALL, LoginType.MYSELF);
    }

    /**
     * A flag value of 1 means the article is already favorited, so the tap removes it; any other
     * value adds it. The icon does not change here but in onFavoriteAdded or onFavoriteRemoved
     * once the manager reports back. Users who are not logged in are sent to the phone login
     * screen instead.
     */
    private void toggleFavorite() {
        if (LoginChecker.isLoggedIn()) {
            int isFavorite = articleData.getInfo().getIsSetArticleFavorite();
            boolean notifyResult = true;
            if (isFavorite == 1) {
                if (favoriteController != null)
                    favoriteController.removeFavorite(articleId, TargetType.ARTICLE, notifyResult);
            } else {
                if (favoriteController != null) {
                    favoriteController.addFavorite(articleId, TargetType.ARTICLE, notifyResult);
                }
            }
        } else {
            PhoneLoginActivity.launch(this);
        }
    }

    /**
     * Mirrors toggleFavorite for the author account: the author id is sent as a string with
     * TATAHAO as the target, and the button updates only in the listener callbacks. Nothing
     * happens when the article has no author account.
     */
    private void toggleSubscribe() {
        if (articleData != null && articleData.getTaTaHao() != null) {
            if (LoginChecker.isLoggedIn()) {
                if (articleData.getTaTaHao().getIsSubscribe() == 1) {
                    if (favoriteController != null)
                        favoriteController.removeFavorite("" + articleData.getTaTaHao().getTaId(), TargetType.TATAHAO, true);
                } else {
                    if (favoriteController != null) {
                        favoriteController.addFavorite("" + articleData.getTaTaHao().getTaId(), TargetType.TATAHAO, true);
                    }
                }
            } else {
                PhoneLoginActivity.launch(this);
            }
        }
    }


    /**
     * Every tap sends a like request; the count and icon change only in onArticleLiked.
     */
    private void toggleLike() {
        if (favoriteController != null) {
            favoriteController.likeArticle(articleId, true);
        }
    }

    private void toggleUnlike() {
        // Opens the feedback dialog with the article's dislike tags. A confirmed dislike is
        // broadcast as an ArticleRemoveEvent carrying the id, so other subscribers can drop the
        // article from their lists.
        new FeedbackDialog().showDetailDialog(this, articleId, articleData.getUnLikeTag(), 0, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onDislike(String dislikedArticleId, int position) {
                ArticleRemoveEvent dislikeEvent = new ArticleRemoveEvent();
                dislikeEvent.setArticleId(dislikedArticleId);
                EventBus.getDefault().post(dislikeEvent);
            }
        });
    }

    /**
     * Title and author are bound at once. The tags, comments, related list and buttons wait for
     * onPageFinished, after the HTML has rendered.
     */
    private void bindArticle() {
        bindTitle();
        bindAuthor();
        loadContentIntoWebView();
    }

    private void renderPageAfterLoad() {
        if (webView != null) {
            // The 100 ms delay runs the bottom sections after the WebView has laid out the page;
            // the inner post measures the WebView only after these views change layout, so the
            // reading tracker receives its final height and top.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                    bindTags();
                    refreshLikeState();
                    bindHotComments();
                    bindRelatedList();

                    updateSubscribeButton();
                    updateFavoriteIcon();

                    likeRowLayout.setVisibility(View.VISIBLE);
                    shareLineLayout.setVisibility(View.VISIBLE);
                    shareButtonsLayout.setVisibility(View.VISIBLE);

                    restoreScrollPosition();

                    updateCommentBadge();
                    footerDivider.setVisibility(View.VISIBLE);

                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                int webHeight = webView.getHeight();
                                int webTop = webView.getTop();
                                readTracker.updateScrollOffset(webHeight, webTop, true);
                            }
                        });
                    }
                }
            }, 100);
        }
    }

    /**
     * With an author account, the author row, header name and avatar come from that account, and
     * the button style follows the subscribe flag, where 1 means subscribed. Without one, the site
     * name and update time are shown and the avatar is cleared with an empty URI.
     */
    private void bindAuthor() {
        if (articleData.getTaTaHao() != null) {
            taUserLayout.bind(articleData.getTaTaHao(), articleData.getTaTaHao().getTaId(), articleData.getTaTaHao().getTaIcon(), articleData.getTaTaHao().getTaName(), articleData.getInfo().getUpdateTime(), articleData.getTaTaHao().getIsSubscribe());
            if (articleData.getTaTaHao().getIsSubscribe() == 1) {
                taUserLayout.setButtonColors(R.color.c915d6e, 0);
            } else {
                taUserLayout.setButtonColors(R.color.c915d6e, R.drawable.f5f5f5_corners_circle_bg);
            }
            sourceNameView.setText(articleData.getTaTaHao().getTaName());

            if (!TextUtils.isEmpty(articleData.getTaTaHao().getTaIcon())) {
                avatarView.setImageURI(articleData.getTaTaHao().getTaIcon());
            } else {
                avatarView.setImageURI("");
            }
        } else {
            sourceNameView.setText(articleData.getInfo().getSiteName());
            avatarView.setImageURI("");
            taUserLayout.bindBasic(articleData.getInfo().getSiteName(), articleData.getInfo().getUpdateTime());
        }
    }

    /**
     * Hides the badge for zero comments; otherwise it shows the count held in articleData, which
     * local comment events increment.
     */
    private void updateCommentBadge() {
        if (articleData.getInfo().getCommentCount() > 0) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setBadgeCount(articleData.getInfo().getCommentCount());
        } else {
            commentBadge.setVisibility(View.GONE);
        }
    }

    /**
     * A flag of 1 shows the active favorite icon; any other value shows the plain one.
     */
    private void updateFavoriteIcon() {
        if (articleData.getInfo().getIsSetArticleFavorite() == 1) {
            favoriteIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang_jihuo);
        } else {
            favoriteIcon.setImageResource(R.mipmap.tuwenxiangqing_shoucang);
        }
    }

    /**
     * Keeps the header subscribe button and the author row's button in step with the subscribe
     * flag. It runs before the page loads from bindTitle and again after every subscribe change.
     * Without an author account, the header button is made invisible and the row falls back to the
     * site name and time.
     */
    private void updateSubscribeButton() {

        if (taUserLayout != null) {

            if (articleData.getTaTaHao() != null) {
                taUserLayout.setIsSubscribe(articleData.getTaTaHao().getIsSubscribe());

                if (articleData.getTaTaHao().getIsSubscribe() == 1) {
                    subscribeButton.setText("已订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.c915d6e));
                    subscribeButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                    taUserLayout.setButtonColors(R.color.c915d6e, 0);
                } else {
                    subscribeButton.setText("+ 订阅");
                    subscribeButton.setTextColor(getResources().getColor(R.color.common_white));
                    subscribeButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                    taUserLayout.setButtonColors(R.color.c915d6e, R.drawable.f5f5f5_corners_circle_bg);
                }
            } else {
                subscribeButton.setVisibility(View.INVISIBLE);
                taUserLayout.bindBasic(articleData.getInfo().getSiteName(), articleData.getInfo().getUpdateTime());
            }
        }


    }

    /**
     * Skips the refresh while the article or its info block is still missing.
     */
    private void refreshLikeState() {
        if (this.articleData != null && this.articleData.getInfo() != null) {
            updateLikeCount(this.articleData.getInfo().getLikeCount());
        }
    }

    /**
     * Makes the scroll view visible, then returns to the offset saved on the last pause for this
     * article id. Only offsets above 0 are restored, and the 50 ms delay gives the content its
     * height first so scrollTo is not clamped short.
     */
    private void restoreScrollPosition() {
        if (this.scrollView != null) {
            this.scrollView.setVisibility(View.VISIBLE);
        }

        final int position = ArticleStateCache.getInstance().getPosition(articleId);
        DebugLog.log("newsdetail scorll position = " + position);
        if (position > 0 && this.webView != null) {
            this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("newsDetail 模拟滚动了" + position + "像素");
                    if (NewsDetailActivity.this.scrollView != null) {
                        NewsDetailActivity.this.scrollView.scrollTo(0, position);
                    }
                }
            }, 50);
        }

    }

    /**
     * Runs from onPause, so reopening the same article in a later activity instance can restore
     * the spot through restoreScrollPosition.
     */
    private void saveScrollPosition() {
        int scrollY = this.scrollView.getScrollY();
        ArticleStateCache.getInstance().setPosition(articleId, scrollY);
        DebugLog.log("newsDetail 销毁页面，滚动的距离为:" + scrollY);
    }


    private void bindRelatedList() {
        boolean hasLayout = true;
        boolean hasData;
        if (articleData != null) {
            hasData = true;
        } else {
            hasData = false;
        }
        if (relatedLayout == null) {
            hasLayout = false;
        }

        // The non-short-circuit & is safe here because both operands are plain booleans already
        // computed.
        if (hasData & hasLayout) {
            this.relatedLayout.setArticles(this.articleData.getRelatedList(), "相关推荐", false);
        }
    }

    private void bindHotComments() {
        if (this.articleData != null && this.hotCommentLayout != null) {
            // Hands over the hot comments with the article id and ARTICLE target code, so the
            // layout can act on them for this article.
            this.hotCommentLayout.setComments(this.articleData.getHotComment(), articleId, TargetType.ARTICLE.code);
        }
    }

    private void bindTitle() {
        // Called before the page loads, so the subscribe button already matches the author's state
        // when it first appears.
        updateSubscribeButton();
        articleTitleView.setText(articleData.getInfo().getTitle());
    }

    private void bindTags() {
        // The tag row is hidden when the list is null or empty, and shown with one view per tag
        // otherwise.
        if (articleData != null && articleData.getViewTag() != null && articleData.getViewTag().size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setAdapter(createTagAdapter(articleData.getViewTag()));
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    private void loadContentIntoWebView() {
        // The article is cached before its HTML is handed to the WebView.
        ArticleCacheUtil.cacheArticle(this.articleData);
        Log.i("newsdemo", "newbody = " + articleData.getInfo().getContent());
        this.loadHtml(this.articleData.getInfo().getContent());
    }

    /**
     * Each tag view is reused when possible and cast straight to TextView, so the tag item
     * layout's root must be a TextView. A tap opens the channel search for that tag's name with
     * mode 2.
     */
    private BaseListAdapter<CateData> createTagAdapter(List<CateData> tags) {
        return new BaseListAdapter<CateData>(tags) {


            @Override
            public View getView(final int position, View reusedView, ViewGroup parent) {
                final CateData cate = mList.get(position);
                View convertView = reusedView;
                if (reusedView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.tag_item_layout, parent, false);
                }
                ((TextView) convertView).setText(cate.getName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchDetailsChannelActivity.launch(NewsDetailActivity.this, cate.getName(), 2);
                    }
                });
                return convertView;
            }
        };
    }

    private void injectImageResetJs(int position, String filePath) {
        if (this.webView != null) {
            // Image elements in the page use ids of the form img-N, where N is the index in the
            // article's full image list. For index 3 this runs javascript:resetimg('img-3',
            // '<path>'), so the page script must define resetimg.
            String elementId = "img-" + position;
            String loadResetJs = String.format("javascript:resetimg('%s', '%s')", elementId, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            this.webView.loadUrl(loadResetJs);
        }
    }

    /**
     * Opens an article as a normal, non-push launch.
     */
    public static void launch(Context ctx, String articleId) {
        launchWithFlag(ctx, articleId, false);
    }

    public static void launchWithFlag(Context ctx, String articleId, boolean isPush) {
        // Each launch records an "article_click_count" event before starting the activity with the
        // id and push flag.
        com.analytics.agent.CrashReporter.reportEvent(ctx, "article_click_count");
        NewsDetailActivity_.start(ctx).setArticleId(articleId).setIsPush(isPush).start();
    }

    private void setFontSize(ImageSize size) {
        // The fixed locale keeps %d as plain ASCII digits regardless of the device language, so
        // changeFontSize receives a parsable number.
        webView.loadUrl(String.format(Locale.CHINA, "javascript:changeFontSize(%d)", size.getSizeDp()));
    }

    private void loadHtml(final String html) {
        // WebView calls must run on the UI thread; this lets the load be requested from any
        // thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With a null base URL, relative links in the content do not resolve to any site.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * Finds the image's index by exact URL match, where the first match wins, and swaps that img-N
     * element to the local file. If no URL matches, imageIndex stays 0 and the script targets
     * img-0.
     */
    private void resetImageByUrl(String url, String filePath) {
        if (this.webView != null) {
            int imageIndex = 0;
            String elementId;

            for (int index = 0; index < this.articleData.getImgList().size(); ++index) {
                if (url.equals(this.articleData.getImgList().get(index).getImgUrl())) {
                    imageIndex = index;
                    break;
                }
            }

            elementId = "img-" + imageIndex + "";
            String loadResetJs = String.format("javascript:resetimg('%s', '%s')", elementId, filePath);
            Log.i("newDemo", "loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }
    }

    /**
     * The toolbar and header subscribe button fade together; initToolbar starts them at 0 and the
     * scroll listener raises them.
     */
    private void setToolbarAlpha(float alpha) {
        toolbarLayout.setAlpha(alpha);
        subscribeButton.setAlpha(alpha);
    }

    /**
     * A positive count shows the formatted count read from articleData, which callers always pass
     * in as the same value. A zero count with a locally recorded like is raised to 1 so the liked
     * label still shows a number. The icon, text color and background follow the local liked flag,
     * not the count.
     */
    private void updateLikeCount(int count) {
        if (count > 0) {
            this.likeCountView.setText(getString(R.string.liked_str, TextFormatter.formatCount(this.articleData.getInfo().getLikeCount())));
        } else {
            if (ArticleStateCache.getInstance().isArticleLiked(articleId) == true) {
                this.articleData.getInfo().setLikeCount(1);
                this.likeCountView.setText(getString(R.string.liked_str, TextFormatter.formatCount(this.articleData.getInfo().getLikeCount())));
            }else{
                this.likeCountView.setText("喜欢");
            }
        }

        if (ArticleStateCache.getInstance().isArticleLiked(articleId) == true) {
            this.likeIcon.setImageResource(R.mipmap.xihuan_dianji3x);
            this.likeCountView.setTextColor(getResources().getColor(R.color.common_red));
            this.likeLayout.setBackgroundResource(R.drawable.fff7fa_corners_circle_bg);
        } else {
            this.likeIcon.setImageResource(R.mipmap.xihuan3x);
            this.likeCountView.setTextColor(getResources().getColor(R.color.common_white));
            this.likeLayout.setBackgroundResource(R.drawable.red_corners_circle_bg_big);
        }

    }

    private void shareArticle(boolean toFriend) {
        // true sends to a WeChat friend and false to the timeline, going by the two buttons that
        // call this.
        ShareUtil.shareToWeChat(this, this.articleData.getShare(), toFriend);
    }

    private void initViews() {
        // Each callback updates articleData first and then the matching view, so the screen always
        // shows the model's values.
        favoriteListener = new ArticleActionListener() {
            @Override
            public void onArticleLiked() {
                // The server result is not read; the local count goes up by exactly one per
                // successful like.
                articleData.getInfo().setLikeCount(articleData.getInfo().getLikeCount() + 1);
                updateLikeCount(articleData.getInfo().getLikeCount());
            }

            @Override
            public void onArticleStatusLoaded(int isFavorite, int isSetTagFavorite) {
                if (articleData != null && articleData.getInfo() != null) {
                    articleData.getInfo().setIsSetArticleFavorite(isFavorite);
                    updateFavoriteIcon();
                }

                if (articleData != null && articleData.getTaTaHao() != null) {
                    articleData.getTaTaHao().setIsSubscribe(isSetTagFavorite);
                    updateSubscribeButton();
                }
            }

            @Override
            public void onFavoriteAdded(TargetType type, JSONObject result) {
                switch (type) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(1);
                        updateFavoriteIcon();
                        break;
                    case TATAHAO:
                        if (articleData != null && articleData.getTaTaHao() != null) {
                            articleData.getTaTaHao().setIsSubscribe(1);
                            updateSubscribeButton();
                        }
                        break;
                    // The TAG case records the tag favorite flag on the article info and refreshes
                    // the subscribe button.
                    case TAG:
                        ToastUtil.showToast("将为你推荐更多相关内容");
                        result.optString("TagFavoriteCount");
                        articleData.getInfo().setIsSetTagFavorite(1);
                        updateSubscribeButton();
                        break;
                }
            }

            @Override
            public void onFavoriteRemoved(TargetType type, JSONObject result) {
                switch (type) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(0);
                        updateFavoriteIcon();
                        break;
                    case TATAHAO:
                        if (articleData != null && articleData.getTaTaHao() != null) {
                            articleData.getTaTaHao().setIsSubscribe(0);
                            updateSubscribeButton();
                        }
                        break;
                    case TAG:
                        result.optString("TagFavoriteCount");
                        articleData.getInfo().setIsSetTagFavorite(0);
                        updateSubscribeButton();
                        break;
                }
            }

            @Override
            public void onFavoriteStatusLoaded(int first, int second, int third) {
            }
        };

        // The managers are created after their listeners are assigned, because each receives its
        // listener at construction.
        favoriteController = new FavoriteManager(this, favoriteListener);

        commentListener = new CommentListener() {
            @Override
            public void onCommentAdded(CommentData comment) {
                ToastUtil.showToast("评论成功!");
                // A successful post bumps the local count by one instead of reloading the article.
                articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
                updateCommentBadge();
            }

            @Override
            public void onCommentLiked(String message) {
            }
        };

        commentController = new CommentManager(this, commentListener);
    }

    // Shifts the viewer index past every non-playable image before it to get the page's img id.
    public void scrollToImage(int position) {
        int realPosition = position;

        // Worked example with play flags [1,0,1,0,1] and viewer position 2, the third playable
        // image. Index 1 is not past 2, so real becomes 3. Index 3 is not past 3, so real becomes
        // 4. The script asks for img-4, which is that third playable image.
        for (int index = 0; index < this.articleData.getImgList().size(); ++index) {
            if (this.articleData.getImgList().get(index).getImgPlay() == 0) {
                if (index > realPosition) {
                    break;
                }

                ++realPosition;
            }
        }

        DebugLog.log("newDetail loadGetElemePositionJs realPosition = " + realPosition);
        String elementId = "img-" + realPosition + "";
        String positionJs = String.format("javascript:getElementPos('%s')", elementId);
        DebugLog.log("newDetail getElementPos = " + positionJs);
        // The page is expected to answer through returnGetElemIdRect, which performs the scroll.
        webView.loadUrl(positionJs);
    }

    public void initToolbar() {
        // The tracker is created first because the load's success path and the scroll listener
        // both call it.
        this.readTracker = new ReadBonusManager(this, articleId, this.isFromPush, ContentType.ARTICLE);

        this.hideActionBar();
        this.setTitleBarHidden(true);
        this.allowSwipeBack(true);
        this.loadArticle();
        this.setupCommentInput();
        this.setToolbarAlpha(0.0F);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript must be on for resetimg, changeFontSize, getElementPos and the bridge calls.
        settings.setAppCacheEnabled(false);
        // The page reaches openImage and returnGetElemIdRect through the name "obdeno". Renaming
        // either side breaks the link.
        this.webView.addJavascriptInterface(this, "obdeno");
        this.webViewClient = new ArticleWebClient();
        this.webView.setWebViewClient(this.webViewClient);
        this.scrollView.setOnScrollChangeListener(this.scrollListener);
        // Stored only in the screenWidth field.
        this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        // initViews runs after the load request is issued, so the managers are in place before any
        // button can reach them.
        this.initViews();
        this.setPullToBackEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDKs return through this activity's results, so the same ShareUtil must receive
        // them.
        if (this.shareUtil != null) {
            this.shareUtil.onActivityResult(requestCode, resultCode, data);
        }

        // A non-empty text returned by CommentInputActivity is posted as an ARTICLE comment, the
        // same way as text sent from the inline input.
        String comment = CommentInputActivity.extractResult(data, requestCode, resultCode);
        if (!TextUtils.isEmpty(comment)) {
            this.commentController.postComment(this.articleId, TargetType.ARTICLE.code, comment, true);
        }
    }

    /**
     * Most actions pass through ClickFilter so a quick double tap does not send the request twice;
     * back, the more dialog and the reload do not. A font size change also clears every saved
     * scroll position, because the old offsets no longer match the reflowed text.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.finish();
                break;
            case R.id.ta_user_layout:
            case R.id.header_title_layout:
                if (articleData.getTaTaHao() != null) {
                    TaTaPageActivity.start(view.getContext(), articleData.getTaTaHao().getTaId());
                }
                break;
            case R.id.dingyue:
                if (!ClickFilter.isDoubleClick()) {
                    this.toggleSubscribe();
                }
                break;
            case R.id.like_l:
                if (!ClickFilter.isDoubleClick()) {
                    this.toggleLike();
                }
                break;

            case R.id.unlike_l:
                if (!ClickFilter.isDoubleClick()) {
                    this.toggleUnlike();
                }
                break;
            case R.id.share_wx_friend:
                if (!ClickFilter.isDoubleClick()) {
                    this.shareArticle(true);
                }
                break;
            case R.id.share_wx_circle:
                if (!ClickFilter.isDoubleClick()) {
                    this.shareArticle(false);
                }
                break;
            case R.id.share_qq:
                if (!ClickFilter.isDoubleClick()) {
                    this.shareToQq();
                }
                break;
            case R.id.share_sina:
                if (!ClickFilter.isDoubleClick()) {
                    this.shareToSina();
                }
                break;
            case R.id.comment_tv:
                if (!ClickFilter.isDoubleClick()) {
                    CommentListActivity.start(this, articleId, TargetType.ARTICLE.code);
                }
                break;
            case R.id.comment_input_img:
                if (!ClickFilter.isDoubleClick()) {
                    CommentInputActivity.openInput(this);
                }
                break;
            case R.id.collect_tv:
                if (!ClickFilter.isDoubleClick()) {
                    this.toggleFavorite();
                }
                break;
            case R.id.share_tv:
                if (!ClickFilter.isDoubleClick()) {
                    this.shareToAll();
                }
                break;
            case R.id.more_tv:
                DialogFactory.createMoreDialog(this, this.articleId, new FontSizeDialog.OnFontSizeChangeListener() {
                    @Override
                    public void onFontSizeChanged(ImageSize size) {
                        setFontSize(size);
                        ArticleStateCache.getInstance().clearArticlePositions();
                    }
                }).show();
                break;
            case R.id.loading_frame:
                // Tapping the loading frame after an error runs the whole request again.
                this.loadArticle();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners and managers are dropped so late callbacks find null fields; EventBus is
        // unregistered here rather than in onStop, so events still arrive while the activity is
        // hidden.
        super.onDestroy();

        if (readTracker != null) {
            readTracker.releaseTimer();
        }
        this.scrollListener = null;
        this.imageLoadCallback = null;
        this.favoriteController = null;
        this.webViewClient = null;
        this.commentInputLayout.detachListeners();
        this.taUserLayout.clear();

        this.commentController = null;
        this.favoriteListener = null;
        this.commentListener = null;
        this.scrollView = null;
        this.commentInputLayout = null;
        this.hotCommentLayout = null;
        this.relatedLayout = null;
        EventBus.getDefault().unregister(this);

        if (shareUtil != null) {
            shareUtil.release();
        }

        if (webView != null) {
            // The WebView is detached from its parent and stripped of JavaScript and clients
            // before destroy, so nothing renders or calls back into this activity afterwards.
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
    }


    /**
     * A posted comment elsewhere for this article arrives with the article id as its text; the
     * badge goes up by one.
     */
    public void onEvent(TextValue textValue) {

        if (articleId.equals(textValue.getText()) && articleData != null && articleData.getInfo() != null) {
            articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
            updateCommentBadge();
        }
    }


    /**
     * For TATAHAO events, the content holds the author id as a string; a match sets subscribed
     * from isEnabled and refreshes the buttons.
     */
    public void onEvent(ShareParams params) {
        if (params.getShareType() == TargetType.TATAHAO) {
            if (articleData != null && articleData.getTaTaHao() != null) {
                if (params.getContent().equals(String.valueOf(articleData.getTaTaHao().getTaId()))) {
                    articleData.getTaTaHao().setIsSubscribe(params.isEnabled() ? 1 : 0);
                    updateSubscribeButton();
                }
            }
        }

    }


    /**
     * The image viewer reports its current index among playable images; a changed index scrolls
     * the article to that image, so closing the viewer lands on it.
     */
    public void onEvent(IntHolder holder) {
        int position = holder.getValue();
        Logger.info("newDetail onEvent position = " + position);
        if (position != currentImagePosition) {
            currentImagePosition = position;
            scrollToImage(currentImagePosition);
        }
    }

    /**
     * The event carries the article id in its title, the comment id in its url and the new like
     * count in its position. Only the first matching hot comment is updated and redrawn.
     */
    public void onEvent(ItemInfo itemInfo) {

        if (articleId.equals(itemInfo.getTitle()) && this.articleData != null && articleData.getInfo() != null) {
            boolean found = false;

            int position;
            for (position = 0; position < this.articleData.getHotComment().size(); ++position) {
                CommentData commentData = this.articleData.getHotComment().get(position);
                if (commentData.getCommentId().equals(itemInfo.getUrl())) {
                    commentData.setLikeCount(itemInfo.getPosition());
                    found = true;
                    break;
                }
            }

            if (found) {
                this.hotCommentLayout.updateComment(this.articleData.getHotComment(), position);
            }
        }
    }

    /**
     * Asks the manager to reload the favorite and subscribe flags; the answer arrives in
     * onArticleStatusLoaded.
     */
    public void onEvent(CountHolder holder) {
        if (this.favoriteController != null) {
            this.favoriteController.refreshArticleStatus(articleId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offset is saved on every pause so it survives the activity being destroyed.
        this.saveScrollPosition();
        if (readTracker != null) {
            readTracker.stopTimer();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts only once the article has loaded; the load's own success path starts
        // it the first time.
        if (this.articleData != null) {
            if (readTracker != null) {
                readTracker.startTimer();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground but unregistering happens only in
        // onDestroy, and EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Ties the page lifecycle to this activity: links are handled natively, and the end of the
     * first load triggers image swapping and the rest of the layout.
     */
    private class ArticleWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.log("shouldOverrideUrlLoading url = " + url);
            // Every navigation the page starts goes through WebSchemeRedirect, and returning true
            // keeps the WebView on the article HTML.
            WebSchemeRedirect.handleWebClick(NewsDetailActivity.this, Uri.parse(url), null, false, false);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.i("newsdemo", "onPageFinished = ");
            super.onPageFinished(webView, url);
            // The device's font size code is mapped to an ImageSize and applied before the images
            // and sections appear.
            setFontSize(ImageSize.byCode.get(Integer.valueOf(HeadLineApp.deviceHelper.getFontSize())));
            if (articleData.getImgList() != null && articleData.getImgList().size() > 0) {
                for (int index = 0; index < articleData.getImgList().size(); ++index) {
                    ArticleDetailData.ArticleImageData imgdata = articleData.getImgList().get(index);
                    Log.i("newsdemo", "loaded = " + imgdata.isLoaded() + "---position = " + index);
                    String imgUrl = imgdata.getImgUrl();
                    String filePath = CacheUtils.getCachedFilePath(imgUrl, NewsDetailActivity.this);
                    Log.i("newsdemo", "loaded = " + imgdata.isLoaded() + "---filePath = " + filePath);
                    // Cached images get their local path at once; the others are fetched, and
                    // imageLoadCallback swaps them in when each download completes.
                    if (TextUtils.isEmpty(filePath)) {
                        CacheUtils.prefetchImage(imgUrl, imageLoadCallback);
                    } else {
                        injectImageResetJs(index, filePath);
                    }
                }
            }

            renderPageAfterLoad();
            // The content view is shown only after image handling has begun and the delayed layout
            // pass is scheduled.
            loadingLayout.showContent();
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            Log.i("newsdemo", "shouldInterceptRequest request = " + webResourceRequest);
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

    }


    /**
     * Called by the page on a WebView bridge thread with the index in the full image list. An
     * uncached image is fetched again and swapped in when ready, without opening the viewer. A
     * cached, playable image opens the viewer on the list of playable images only.
     */
    @JavascriptInterface
    public void openImage(int position) {
        final String imgUrl = articleData.getImgList().get(position).getImgUrl();
        String filePath = CacheUtils.getCachedFilePath(imgUrl, NewsDetailActivity.this);
        if (TextUtils.isEmpty(filePath)) {
            DebugLog.log("正在重新加载图片");
            CacheUtils.prefetchImage(imgUrl, new ImageLoadCallback() {
                @Override
                public void onFailure(Uri uri) {
                }

                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    String filePath = CacheUtils.getCachedFilePath(imgUrl, NewsDetailActivity.this);
                    if (!TextUtils.isEmpty(filePath)) {
                        resetImageByUrl(uri.toString(), filePath);
                    }
                }
            });
        } else {
            if (articleData.getImgList().get(position).getImgPlay() != 0) {

                ArrayList<ArticleDetailData.ArticleImageData> loadedImgList = new ArrayList<>();
                // The index is lowered once for each non-playable image before it. With flags
                // [1,0,1,0,1] and position 4, indexes 1 and 3 are skipped, so the viewer opens at
                // 2. scrollToImage performs the reverse mapping.
                int realPosition = position;
                for (int i = 0; i < articleData.getImgList().size(); i++) {
                    ArticleDetailData.ArticleImageData imgdata = articleData.getImgList().get(i);
                    if (imgdata.getImgPlay() == 1) {
                        loadedImgList.add(imgdata);
                    } else {
                        if (i < position) {
                            realPosition--;
                        }
                    }
                }

                if (loadedImgList.size() != 0) {
                    currentImagePosition = realPosition;
                    ImagesShowActivity.start(NewsDetailActivity.this, loadedImgList, currentImagePosition);
                    NewsDetailActivity.this.overridePendingTransition(R.anim.scale_anim_in, R.anim.activity_stay);
                }


            }
        }
    }


    @JavascriptInterface
    public void returnGetElemIdRect(int[] ints, int layout_h) {
        Logger.info("newDetail returnGetElemIdRect");
        if (ints != null) {
            DebugLog.log("newDetail returnGetElemIdRect " + ints[0] + "--" + ints[1] + "---height = " + layout_h);
            int webViewTop = (int) webView.getY();
            DebugLog.log("newDetail webViewTop = " + webViewTop);
            // Page units are converted to pixels with the device scale; the final scroll leaves a
            // 50 px margin above the image. With the WebView at y 400, a top of 300 and a scale of
            // 3, the image sits at 900 px and the scroll goes to 1250.
            int webViewImgTop = (int) (ints[1] * HeadLineApp.deviceHelper.getScale());
            DebugLog.log("newDetail webViewImgTop = " + webViewImgTop);
            final int scrollTop = webViewTop + webViewImgTop - 50;
            DebugLog.log("newDetail scrollTop = " + scrollTop);
            // Bridge calls arrive off the UI thread, so the scroll is posted to it and skipped if
            // the scroll view has already been released.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.scrollTo(0, scrollTop);
                    }
                }
            });
        }
    }


}
