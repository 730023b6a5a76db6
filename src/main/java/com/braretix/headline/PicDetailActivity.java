/*
 * Shows a picture-gallery article: it fetches the article JSON by id, builds a ViewPager with one
 * pre-inflated page per atlas image, and loads each image through Fresco when the pager
 * instantiates that page. Article state such as the favorite flag, subscription flag and comment
 * count lives in articleData. The FavoriteManager and CommentManager listener callbacks and the
 * EventBus onEvent handlers change that state and then call the refresh methods to redraw the
 * buttons and the badge. ReadBonusManager is created during view setup, gets the content size and
 * the current page number, and has its timer started and stopped across load, pause, resume and
 * destroy. Tapping a photo toggles the header, footer and comment bars.
 */
package com.braretix.headline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obdeno.common.util.FileNameUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.DensityUtils;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.CommentManager;
import com.braretix.headline.api.FavoriteManager;
import com.braretix.headline.cache.util.CacheUtils;
import com.braretix.headline.callback.ArticleActionListener;
import com.braretix.headline.callback.CommentListener;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.SearchResultHolder;
import com.braretix.headline.event.TextValue;
import com.braretix.headline.layout.WrapRelativeLayout;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ReadBonusManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.photoview.OnPhotoTapListener;
import com.braretix.headline.view.photoview.PhotoView;
import com.braretix.headline.widget.BadgeView;
import com.braretix.headline.widget.CommentInputLayout;
import com.braretix.headline.widget.FontSizeDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

@EActivity(R.layout.activity_picdetail)
public class PicDetailActivity extends SwipeBackActivity {

    // Runs image loading callbacks on the main thread
    private static final Executor mainThreadExecutor = new Executor() {
        // The handler is bound to the main looper, so commands posted from any thread run on the
        // UI thread; the executor is static and shared by every instance of this activity.
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Article id; used for the detail request, comment posting, favorite calls, the comment list
     * and matching TextValue events.
     */
    @Extra
    String articleId;

    /**
     * Passed to ReadBonusManager at setup; the launcher sets it through setIsPush.
     */
    @Extra
    boolean fromHistory;

    @ViewById(R.id.loading_frame)
    LoadingLayout loadingLayout;

    @ViewById(R.id.pic_detail_pager)
    ViewPager imagePager;

    @ViewById(R.id.pic_detail_header)
    LinearLayout headerBar;

    @ViewById(R.id.pic_detail_descript_layout)
    WrapRelativeLayout descriptionView;

    @ViewById(R.id.pic_detail_bottom)
    LinearLayout footerBar;

    @ViewById(R.id.pic_detail_double_click_twice)
    RelativeLayout fullscreenHint;

    @ViewById(R.id.toolbar_bottom)
    RelativeLayout commentBar;

    @ViewById(R.id.toolbar_comment)
    CommentInputLayout commentInput;

    @ViewById(R.id.floating_input_container)
    FrameLayout commentInputContainer;

    @ViewById(R.id.view_comment_badge)
    BadgeView commentBadge;

    @ViewById(R.id.pic_detail_collect_img)
    ImageView favoriteButton;

    @ViewById(R.id.pic_detail_header_dingyue)
    TextView subscribeButton;

    @ViewById(R.id.pic_detail_header_user)
    LinearLayout taContainer;

    @ViewById(R.id.pic_detail_index_top)
    TextView pageIndexLabel;

    @ViewById(R.id.pic_detail_num_top)
    TextView pageTotalLabel;

    @ViewById(R.id.pic_detail_index)
    TextView pageIndexLabelBottom;

    @ViewById(R.id.pic_detail_num)
    TextView pageTotalLabelBottom;

    @ViewById(R.id.pic_detail_header_title)
    TextView titleView6;

    @ViewById(R.id.view_overlay)
    RelativeLayout overlayLayout;

    @ViewById(R.id.pic_detail_header_name)
    TextView taNameView;

    @ViewById(R.id.pic_detail_header_avatar)
    SimpleDraweeView taAvatar;

    private ShareUtil shareUtil;
    private FavoriteManager favoritePresenter;
    private ReadBonusManager readTracker;
    private CommentManager commentPresenter;


    /**
     * Null until loadArticle gets a 200 response with a non-empty atlas; most handlers below read
     * it, and the asynchronous ones check it for null first.
     */
    private ArticleDetailData articleData;

    private CommentListener commentListener;
    private ArticleActionListener favoriteListener;
    /**
     * One inflated page per atlas entry, in atlas order, so a pager position indexes both this
     * list and getAtlas().
     */
    private List<View> pageViews;

    /**
     * Keeps the page labels, the description and the read tracker in step with the visible page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            updatePageIndex(index);
            // The tracker counts pages from 1, so position 0 is reported as page 1.
            readTracker.onScrollY(index + 1);
            // Swipe-back is allowed only on the first image, so a horizontal swipe on any later
            // image pages the gallery instead of closing the activity.
            if (index == 0) {
                setPullToBackEnabled(true);
            } else {
                setPullToBackEnabled(false);
            }
        }
    };

    /**
     * Screen size is cached on first use by fitBitmap; 0 means it has not been read yet.
     */
    int screenHeight = 0;
    int screenWidth = 0;

    /**
     * Shared by every PhotoView page, so a tap on any image toggles the bars.
     */
    private OnPhotoTapListener photoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            toggleChrome();
        }
    };

    /**
     * Opens the article with fromHistory set to false.
     */
    public static void start(Context context, String articleId) {
        startWithFlag(context, articleId, false);
    }

    public static void startWithFlag(Context context, String articleId, boolean fromHistory) {
        PicDetailActivity_
                .start(context)
                .setArticleId(articleId)
                .setIsPush(fromHistory)
                .start();
    }

    @AfterViews
    void initToolbar() {
        // Runs once the injected views are bound: it registers for events, creates the read
        // tracker, requests the article and wires the presenters and the comment input.
        setPullToBackEnabled(true);
        hideActionBar();
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.black));
        // The isRegistered check avoids registering the same subscriber twice; onDestroy undoes
        // this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before loadArticle because the success callback calls startTimer and
        // onContentSized on it.
        readTracker = new ReadBonusManager(this, articleId, fromHistory, AppEnums.ContentType.PIC);
        loadArticle();
        initPresenters();
        initCommentInput();
    }

    private void initCommentInput() {
        commentInput.setInputListener(new CommentInputLayout.InputListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onSend(String comment) {
                commentPresenter.postComment(articleId,
                        AppEnums.TargetType.ARTICLE.code,
                        comment,
                        true);
            }
        });
        // Puts the comment input into the floating container; the second argument is left false.
        commentInput.attachToView(commentInputContainer, false);
    }

    /**
     * Builds the listeners that the presenters call back into; each callback changes articleData
     * and then redraws the matching control.
     */
    private void initPresenters() {
        favoriteListener = new ArticleActionListener() {

            @Override
            public void onArticleLiked() {
            }

            @Override
            public void onFavoriteStatusLoaded(int index, int direction, int count) {
            }

            @Override
            public void onFavoriteAdded(AppEnums.TargetType targetType, JSONObject article) {
                // ARTICLE results update the article favorite flag; TATAHAO results update the
                // subscription flag of the author record.
                switch (targetType) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(1);
                        refreshFavoriteButton();
                        break;
                    case TATAHAO:
                        // The author record may be missing, for example when the article came from
                        // a site with no such record, so subscription callbacks are dropped in
                        // that case.
                        if (articleData == null || articleData.getTaTaHao() == null) {
                            return;
                        }
                        articleData.getTaTaHao().setIsSubscribe(1);
                        refreshSubscribeButton();
                        break;
                }
            }

            @Override
            public void onFavoriteRemoved(AppEnums.TargetType targetType, JSONObject article) {
                switch (targetType) {
                    case ARTICLE:
                        articleData.getInfo().setIsSetArticleFavorite(0);
                        refreshFavoriteButton();
                        break;
                    case TATAHAO:
                        if (articleData == null || articleData.getTaTaHao() == null) {
                            return;
                        }
                        articleData.getTaTaHao().setIsSubscribe(0);
                        refreshSubscribeButton();
                        break;
                }
            }

            // Both statuses are applied independently, so a missing info or author record skips
            // only its own half.
            @Override
            public void onArticleStatusLoaded(int articleStatus, int tagStatus) {
                if (articleData != null && articleData.getInfo() != null) {
                    articleData.getInfo().setIsSetArticleFavorite(articleStatus);
                    refreshFavoriteButton();
                }

                if (articleData != null && articleData.getTaTaHao() != null) {
                    articleData.getTaTaHao().setIsSubscribe(tagStatus);
                    refreshSubscribeButton();
                }
            }

        };
        favoritePresenter = new FavoriteManager(this, favoriteListener);

        commentListener = new CommentListener() {

            @Override
            public void onCommentAdded(CommentData data) {
                ToastUtil.showToast("评论成功!");
                articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
                refreshCommentBadge();
            }

            @Override
            public void onCommentLiked(String errorMsg) {
            }
        };
        commentPresenter = new CommentManager(this, commentListener);
    }

    /**
     * A count above 0 shows the badge with that number; 0 or less hides it.
     */
    private void refreshCommentBadge() {
        if (articleData.getInfo().getCommentCount() > 0) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setBadgeCount(articleData.getInfo().getCommentCount());
        } else {
            commentBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the article info; the base params carry the request URL under the "url" key, and
     * articleid is added to them.
     */
    private void loadArticle() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getArticleInfo");
        params.put("articleid", articleId);

        buildRequestTask(params.get("url"), params, new ResultCallback() {

            @Override
            public void onSuccess(JSONObject result, int statusCode) {
                // Only status 200 is parsed. A 200 response whose body does not parse, or that has
                // no images, closes the activity.
                if (statusCode == 200) {
                    articleData = JsonUtil.fromJson(result.toString(), ArticleDetailData.class);
                    if (articleData != null && articleData.getAtlas().size() != 0) {
                        readTracker.startTimer();
                        // Pages are counted from 1, matching onScrollY(index + 1) in the page
                        // listener.
                        readTracker.onContentSized(articleData.getAtlas().size(), 1);
                        // Order matters: initViews fills the author header, setupPager builds
                        // pages and labels, and only then is the loading layout swapped for the
                        // content.
                        initViews();
                        setupPager();
                        refreshCommentBadge();
                        loadingLayout.showContent();
                    } else {
                        finish();
                    }
                } else if (statusCode < 300) {
                    // Any other status below 300 counts as "content not found": an empty view with
                    // the server's ErrorMsg, and retry-by-tap is removed.
                    loadingLayout.showEmpty(R.mipmap.neirongbucunzai, result.optString("ErrorMsg"));
                    loadingLayout.getFailedView().setOnClickListener(null);
                } else {
                    // Statuses of 300 and above show the error view with the server message and
                    // code.
                    loadingLayout.showError(result.optString("ErrorMsg"), statusCode);
                }
            }

            @Override
            public void onFailure(JSONObject result, int statusCode) {
                // The failure result can be null, in which case an empty message is shown.
                loadingLayout.showError(result == null ? "" : result.optString("ErrorMsg"), statusCode);
            }
        });
    }


    /**
     * Builds the pager from articleData's atlas. Pages are inflated up front, but their images
     * load lazily in instantiateItem.
     */
    @SuppressLint("SetTextI18n")
    private void setupPager() {
        ArrayList<ArticleDetailData.AtlasData> atlas = articleData.getAtlas();
        pageViews = new ArrayList<View>();
        for (int i = 0; i < atlas.size(); ++i) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.view_picdetail_pager,
                    null);
            pageViews.add(pageView);
        }
        // The adapter holds the same list as pageViews, so getCount equals the atlas size.
        imagePager.setAdapter(new PicPagerAdapter(pageViews));
        imagePager.addOnPageChangeListener(pageChangeListener);
        // Labels for page 1 are set by hand, because the page listener does not fire for the first
        // page.
        updatePageIndex(0);
        pageTotalLabel.setText("/" + pageViews.size());
        pageTotalLabelBottom.setText("/" + pageViews.size());
        titleView6.setText(articleData.getInfo().getTitle());
        refreshFavoriteButton();
    }

    /**
     * Pager adapter over pre-built views; it creates nothing itself and only attaches and detaches
     * the views it was given.
     */
    private class PicPagerAdapter extends PagerAdapter {
        List<View> views;

        PicPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a position is instantiated, including after the pager destroyed it, the
            // image request is issued again through loadPageImage.
            View pageView = views.get(position);
            loadPageImage(pageView, articleData.getAtlas().get(position).getImgUrl());
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches by position; the view stays in the list for reuse if the page comes back.
            container.removeView(views.get(position));

        }
    }

    /**
     * A flag of 1 shows the active favorite icon; any other value shows the inactive one.
     */
    private void refreshFavoriteButton() {
        if (articleData.getInfo().getIsSetArticleFavorite() == 1) {
            favoriteButton.setImageResource(R.mipmap.tuwenxiangqing_shoucang_jihuo);
        } else {
            favoriteButton.setImageResource(R.mipmap.tuwenxiangqing_shoucang);
        }
    }

    /**
     * Fills the header with the author name and avatar and makes the header open the author page.
     * Without an author record, the site name is shown and no click handler is set.
     */
    public void initViews() {
        final TaItemData taItem = articleData.getTaTaHao();
        if (taItem != null) {
            taNameView.setText(taItem.getTaName());
            taAvatar.setImageURI(taItem.getTaIcon());
            taContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaTaPageActivity.start(PicDetailActivity.this, taItem.getTaId());

                }
            });
        } else {
            // Without an author, refreshSubscribeButton below hides the subscribe button.
            taNameView.setText(articleData.getInfo().getSiteName());
        }
        refreshSubscribeButton();
    }


    /**
     * Three states: no author hides the button, a flag of 1 shows the subscribed style, and
     * anything else shows the subscribe prompt.
     */
    private void refreshSubscribeButton() {
        if (articleData.getTaTaHao() == null) {
            subscribeButton.setVisibility(View.GONE);
        } else if (articleData.getTaTaHao().getIsSubscribe() == 1) {
            subscribeButton.setText("已订阅");
            subscribeButton.setBackgroundResource(R.drawable.picdetail_dingyue_checked);
        } else {
            subscribeButton.setBackgroundResource(R.drawable.picdetail_dingyue);
            subscribeButton.setText("+ 订阅");
        }

    }

    /**
     * Uses the comment bar's visibility as the only record of whether the chrome is showing.
     * Hiding fades out header, footer and comment bar and fades in the full-screen hint; showing
     * does the reverse.
     */
    private void toggleChrome() {
        if (commentBar.getVisibility() == View.VISIBLE) {
            headerBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_gone));
            footerBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_gone));
            commentBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_gone));
            commentBar.setVisibility(View.GONE);
            headerBar.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            fullscreenHint.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            fullscreenHint.setVisibility(View.VISIBLE);
        } else {
            headerBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            footerBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            commentBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
            commentBar.setVisibility(View.VISIBLE);
            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            fullscreenHint.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_gone));
            fullscreenHint.setVisibility(View.GONE);
        }
    }

    private void saveImage() {
        // Copies the cached file of the current image into an app-named folder in external storage
        // once the storage permission is granted, using request code 100.
        requestPermission(this, AppEnums.PermissionType.EXTRA_STORAGE.permission, "", 100, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                // mkdir creates only the last path segment; the external storage root is assumed
                // to exist.
                if (!file.exists() && !file.isDirectory())// 判断文件目录是否存在
                {
                    file.mkdir();
                }
                // The image comes from the local cache that CacheUtils maps the page URL to, not
                // from the network.
                String url = CacheUtils.getCachedFilePath(articleData.getAtlas().get(imagePager.getCurrentItem()).getImgUrl(), PicDetailActivity.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header, so outMimeType is filled without
                // decoding the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                String type = options.outMimeType;
                // Strips the leading "image/" (6 characters) from the MIME type, so "image/png"
                // gives "png"; when no type can be read, "jpg" is used.
                String subType = TextUtils.isEmpty(type) ? "jpg" : type.substring(6, type.length());
                String fileName = FileNameUtil.fromPath(url) + "." + subType;

                // An existing file with the same name is deleted first, so the copy replaces it.
                File dest = new File(file.getAbsolutePath(), fileName);
                if (dest.exists()) {
                    dest.delete();
                }

                try {
                    File mfile = new File(url);
                    // The stream copy runs only when the cached file exists.
                    if (mfile.exists()) {
                        InputStream is = new FileInputStream(url);
                        FileOutputStream os = new FileOutputStream(dest.getAbsolutePath());
                        byte[] buffer = new byte[1444];
                        int len = 0;
                        int temp = 0; // 所有读取的内容都使用temp接收
                        while ((temp = is.read(buffer)) != -1) { // 当没有读取完时,继续读取
                            len = len + temp;
                            System.out.println(len);
                            os.write(buffer, 0, temp);// 将内容取出,从temp之中，从0开始，全部取出
                        }
                        is.close();
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast("已保存到" + file.getAbsolutePath());

                try {
                    // Registers the saved file with the media store; a FileNotFoundException there
                    // is only logged.
                    MediaStore.Images.Media.insertImage(getContentResolver(), dest.getAbsolutePath(), dest.getName(), getString(R.string.app_name));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The scan broadcast lets gallery apps see the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + dest.getAbsolutePath())));
            }

            @Override
            public void onPermissionDenied() {
                showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }


    /**
     * Results are passed on to shareUtil, which exists only after the first share tap. Then any
     * text returned by CommentInputActivity is posted as a comment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareUtil != null) {
            shareUtil.onActivityResult(requestCode, resultCode, data);
        }

        String content = CommentInputActivity.extractResult(data, requestCode, resultCode);
        // An empty or missing result, such as a cancelled input, posts nothing.
        if (!TextUtils.isEmpty(content)) {
            commentPresenter.postComment(articleId,
                    AppEnums.TargetType.ARTICLE.code,
                    content,
                    true);

        }
    }

    @Click(R.id.back_img)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_save:
                saveImage();
                break;
            case R.id.collect_tv:
                // ClickFilter drops rapid repeat taps, so one tap cannot send two favorite
                // requests.
                if (ClickFilter.isDoubleClick()) {
                    return;
                }

                if (LoginChecker.isLoggedIn()) {
                    // The icon is not changed here; it changes only when the presenter calls
                    // onFavoriteAdded or onFavoriteRemoved.
                    if (articleData.getInfo().getIsSetArticleFavorite() == 1) {
                        favoritePresenter.removeFavorite(articleId, AppEnums.TargetType.ARTICLE, true);
                    } else {
                        favoritePresenter.addFavorite(articleId, AppEnums.TargetType.ARTICLE, true);
                    }
                } else {
                    PhoneLoginActivity.launch(this);
                }
                break;
            case R.id.dingyue:
                // Ignored when no author record exists, which is also when the subscribe button is
                // hidden.
                if (ClickFilter.isDoubleClick() || articleData == null || articleData.getTaTaHao() == null) {
                    return;
                }
                if (!LoginChecker.isLoggedIn()) {
                    PhoneLoginActivity.launch(this);
                    return;
                }
                if (articleData.getTaTaHao().getIsSubscribe() == 1) {
                    // The author id is turned into a String by concatenation because the favorite
                    // calls take a String id.
                    favoritePresenter.removeFavorite(articleData.getTaTaHao().getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                } else {
                    favoritePresenter.addFavorite(articleData.getTaTaHao().getTaId() + "", AppEnums.TargetType.TATAHAO, true);
                }
                break;

            case R.id.comment_input_img:
                if (ClickFilter.isDoubleClick()) {
                    return;
                }

                CommentInputActivity.openInput(this);
                break;
            case R.id.share_tv:
                if (ClickFilter.isDoubleClick()) {
                    return;
                }

                // Created lazily and kept, so onActivityResult can forward share results to the
                // same instance.
                if (shareUtil == null) {
                    shareUtil = new ShareUtil(this);
                }
                shareUtil.setShareItem(articleData.getShare());
                shareUtil.share(ShareTarget.ALL, AppEnums.LoginType.MYSELF);
                break;
            case R.id.comment_tv:
                if (ClickFilter.isDoubleClick()) {
                    return;
                }
                CommentListActivity.start(this, articleId, AppEnums.TargetType.ARTICLE.code);
                break;
            case R.id.more_tv:
                // Opens the more dialog for this article with its chrome hidden.
                FontSizeDialog fontSizeDialog = DialogFactory.createMoreDialog(this, articleId, null);
                fontSizeDialog.setChromeHidden(true);
                fontSizeDialog.show();
                break;
            // Tapping the loading frame retries the request and shows the spinner until a callback
            // replaces it.
            case R.id.loading_frame:
                loadArticle();
                loadingLayout.showLoading();
                break;
        }
    }

    /**
     * Wires one page and starts its image fetch. The reload button calls this method again with
     * the same page and URL, and tapping the reload area toggles the chrome like a photo tap.
     */
    private void loadPageImage(final View pageView, final String url) {
        final PhotoView photoView = (PhotoView) pageView.findViewById(R.id.photo);
        photoView.setOnPhotoTapListener(photoTapListener);
        final RelativeLayout reloadLayout = (RelativeLayout) pageView.findViewById(R.id.rl_reload);
        LinearLayout reloadInside = (LinearLayout) pageView.findViewById(R.id.reload_inside);
        final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.pb_load);
        reloadInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageImage(pageView, url);
            }
        });
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChrome();
            }
        });
        // The spinner is shown again on every call, including retries.
        progressBar.setVisibility(View.VISIBLE);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // Fetches a decoded image through the Fresco pipeline, using the application context as
        // the caller context.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request,
                pageView.getContext().getApplicationContext());
        // Callbacks run on mainThreadExecutor, so the view changes below happen on the UI thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap squashedBitmap) {
                // A null bitmap leaves the spinner running and the page unchanged.
                if (squashedBitmap != null) {
                    fitBitmap(photoView, squashedBitmap, reloadLayout);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On failure the reload area is shown; tapping its inner button calls
                // loadPageImage again.
                reloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, mainThreadExecutor);
    }


    /**
     * Compares the bitmap's aspect ratio with the screen's. An image narrower in ratio than the
     * screen is set as is. Otherwise bottom padding is computed after layout, and the overlay is
     * hidden in both cases.
     */
    private void fitBitmap(final PhotoView view, final Bitmap bitmap, final View overlay) {
        if (screenHeight == 0) {
            DisplayMetrics metrics = DensityUtils.getDisplayMetrics(this);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
        final int dstWidth = screenWidth;
        final int dstHeight = screenHeight;
        final int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // Aspect ratio as width over height, so a 1000x500 image gives 2.0.
        final double ratio = ((double) bitmapWidth) / bitmapHeight;
        final double screen = ((double) dstWidth) / dstHeight;
        // Example: on 1080x1920 the screen ratio is 0.5625, so a 500x1000 image (0.5) takes this
        // branch with no padding.
        if (screen > ratio) {
            view.setImageBitmap(bitmap);
            overlay.setVisibility(View.GONE);
        } else {
            // Wider images get bottom padding so the bars do not cover them
            footerBar.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from footerBar.post, so the bar heights read here are the laid-out
                    // sizes rather than 0.
                    int footerHeight = footerBar.getHeight();
                    int commentHeight = commentBar.getHeight();
                    int totalHeight = footerHeight - commentHeight;
                    // Aspect of the area left above both bars; with a 1920-high screen, a footer
                    // of 200 and a comment bar of 100, this is 1080/1620, about 0.667.
                    double imageScreen = (double) (dstWidth) / (dstHeight - footerHeight - commentHeight);
                    int padding;
                    // With those numbers totalHeight is 100, and a square image (ratio 1.0) gets
                    // the full 100 pixels of padding.
                    if (ratio > imageScreen) {
                        padding = totalHeight;
                    } else {
                        // Scales linearly between screen ratio and imageScreen: a 600x1000 image
                        // (0.6) gets 100 * (0.6 - 0.5625) / (0.667 - 0.5625), about 36 pixels.
                        padding = (int) (totalHeight * (ratio - screen) / (imageScreen - screen));
                    }
                    view.setPadding(0, 0, 0, padding);
                    view.postInvalidate();
                    view.setImageBitmap(bitmap);
                    overlay.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Positions past the atlas are ignored. The labels show position + 1, and the description
     * shows that image's text.
     */
    private void updatePageIndex(int index) {
        if (index < articleData.getAtlas().size()) {
            int pos = index + 1;
            pageIndexLabel.setText("" + pos);
            pageIndexLabelBottom.setText("" + pos);
            String description = articleData.getAtlas().get(index).getImgText();
            descriptionView.setText(description);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is null when the activity is destroyed before view setup ran.
        if (readTracker != null) {
            readTracker.releaseTimer();
        }

        // Undoes the registration made during view setup, so a finished activity stops getting
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Counts a comment posted elsewhere, but only when the event's text equals this article's id
     * and the article has loaded.
     */
    public void onEvent(TextValue event) {
        if (articleId.equals(event.getText())) {
            if (articleData == null || articleData.getInfo() == null) {
                return;
            }
            articleData.getInfo().setCommentCount(articleData.getInfo().getCommentCount() + 1);
            refreshCommentBadge();
        }
    }

    /**
     * Stores the event's success as 1 or 0 in the info's tag-favorite flag and redraws the
     * subscribe button.
     */
    public void onEvent(SearchResultHolder para) {
        if (articleData != null && articleData.getInfo() != null) {
            articleData.getInfo().setIsSetTagFavorite(para.isSuccess() ? 1 : 0);
            refreshSubscribeButton();
        }
    }

    /**
     * Asks the presenter to fetch current statuses again. Results come back through
     * favoriteListener.onArticleStatusLoaded.
     */
    public void onEvent(CountHolder para) {
        favoritePresenter.refreshArticleStatus(articleId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The tracker's timer stops while the activity is not in front.
        readTracker.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer only once the article has loaded; on the first load, loadArticle
        // starts it itself.
        if (articleData != null) {
            readTracker.startTimer();
        }
    }
}
