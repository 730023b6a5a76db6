/*
 * Home screen that places draggable image items on a full-screen canvas at positions stored as
 * ten-thousandths of the display size, over a parallax background and a looping frame animation.
 * initToolbar calls initViews, which asks TempleApi for index data. bindData then sorts the item
 * list by index, adds one view per item through addCoinView, and fills the participant, coin and
 * rank displays. Each item view cycles through its image URLs on a thread that loops while running
 * is true, and onDestroy clears that flag. Drags rewrite an item's stored coordinates and order,
 * and finish saves the whole list only when dataChanged is set.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.DensityUtils;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.TempleApi;
import com.braretix.headline.cache.core.ImageFetcher;
import com.braretix.headline.callback.ImageGridListener;
import com.braretix.headline.callback.YiMaMiaoBuyListener;
import com.braretix.headline.callback.YiMaMiaoListener;
import com.braretix.headline.data.YiMaMiaoBuyData;
import com.braretix.headline.data.YiMaMiaoData;
import com.braretix.headline.data.YiMaMiaoShopData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.MyFramLayout;
import com.braretix.headline.view.ViewPagerGridView;
import com.braretix.headline.view.parallax.ParallaxController;
import com.braretix.headline.widget.YiMaMiaoTopLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * YiMaMiao 首页
 */
public class YiMaMiaoHomeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewPagerGridView.OnGridItemClickListener {

    /**
     * Lowest bottom edge a dragged view may reach, which is the display height minus 145dp; it is
     * set in initActionBar.
     */
    int maxY;
    int screenWidth;
    /**
     * Raw screen coordinates of the last down or move event, so each move applies only the
     * distance since the previous event.
     */
    int touchDownX;
    int touchDownY;
    MyFramLayout container3;
    ImageView iconOne;
    ImageView iconTwo;
    ImageView iconThree;
    ImageView iconFour;
    ImageView iconFive;
    ImageView backgroundView;
    TextView participantCount;
    SimpleDraweeView bubbleImage;
    TextView userName;
    TextView ymCount;
    LinearLayout bubbleLeft;
    LinearLayout bubbleRight;
    LoadingLayout loadingLayout;
    ImageView coinImage;
    SimpleDraweeView coinAnimView;
    YiMaMiaoTopLayout rankLayout;
    SimpleDraweeView homeAnimView;
    private AnimationDrawable coinAnim;
    private AnimationDrawable flyAnim;
    private int itemHeight;
    private int itemWidth;
    /**
     * Items in drawing order. onTouch relies on the list position and the stored index agreeing,
     * and finish saves this list.
     */
    private List<YiMaMiaoData.ListBean> coinList;
    private List<YiMaMiaoData.RankListBean> rankList;
    private YiMaMiaoData data;
    /**
     * Set when a drag moves an item or a bought item is added; finish sends coinList to saveAll
     * only when it is true.
     */
    private boolean dataChanged = false;
    /**
     * Cleared when a purchase response arrives. The coin animation callback or the bought-item
     * reveal sets it again, and onGridItemClick ignores taps while it is false.
     */
    private boolean clickable = true;
    private ParallaxController animController;
    private Bitmap background;
    /**
     * Milliseconds each result bubble stays visible; addBoughtCoin also uses it to delay showing a
     * bought item.
     */
    private int showDuration = 4000;
    /**
     * Loop condition of every image playback thread; onDestroy sets it false so those threads end.
     */
    private boolean running = true;
    /**
     * Full display size in pixels; every conversion between stored ratios and margins divides or
     * multiplies by these.
     */
    private int widthPx;
    private int heightPx;

    /**
     * Converts a fraction of the width into a left margin that puts the item's centre at that
     * fraction. Example: widthPx 1080, itemWidth 200, x 0.5 gives 540 - 100 = 440.
     */
    private int toLeftMargin(float x) {
        return (int) (this.widthPx * x - this.itemWidth / 2.0f);
    }

    /**
     * Decodes a raw resource at one third of its width and height (inSampleSize 3) in RGB_565,
     * which uses two bytes per pixel, keeping the full-screen background small in memory. A
     * failure to close the stream is only printed.
     */
    private Bitmap loadBitmap(Context context, int redId) {
        Bitmap bitmap;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 3;
        opt.inJustDecodeBounds = false;
        InputStream is = context.getResources().openRawResource(redId);
        bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The tag is the current time in milliseconds times 1000 plus a random 0 to 998; it is stored
     * on both the bean and the view so onTouch can match a dragged view to its bean. Stored X and
     * Y are ten-thousandths, so 2500 becomes 0.25.
     */
    private SimpleDraweeView addCoinView(YiMaMiaoData.ListBean bean, boolean zhuye) {
        SimpleDraweeView view;
        long tag = (System.currentTimeMillis() * 1000) + new Random().nextInt(999);
        bean.setTag(tag);
        float x = ((float) bean.getX()) / 10000.0f;
        float y = ((float) bean.getY()) / 10000.0f;
        final ArrayList<String> images = bean.getImage();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with container3 as parent but not attached yields layout params of the
        // container's type; the view is added explicitly below and its margins are then set.
        view = (SimpleDraweeView) layoutInflater.inflate(R.layout.item_yimamiao_view, container3, false);
        view.setOnTouchListener(this);

        // With no images there is nothing to wait for, so the loading screen is dismissed right
        // away.
        if (images == null || images.size() <= 0) {
            loadingLayout.showContent();
        } else {
            showImages(images, view, zhuye);
        }

        view.setTag(R.string.tag_index1, tag);
        container3.addView(view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int newLeftMargin = toLeftMargin(x);
        int newTopMargin = toTopMargin(y);
        layoutParams.topMargin = newTopMargin;
        layoutParams.leftMargin = newLeftMargin;
        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * When every URL is already in the disk cache, playback starts at once. For items added from
     * the index data (zhuye true), the view stays transparent for 2 seconds before it is shown and
     * the loading screen dismissed.
     */
    private void showImages(ArrayList<String> images, SimpleDraweeView view, boolean zhuye) {
        if (allImagesCached(images)) {
            if (zhuye) {
                view.setAlpha(0);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setAlpha(255);
                        loadingLayout.showContent();
                    }
                }, 2000);
                playImages(images, view);

            } else {
                playImages(images, view);
            }
        } else {
            // Otherwise each URL is fetched from a background thread. Every successful fetch
            // rechecks the whole list, and playback starts once, when all URLs are cached or all
            // fetches have succeeded. A failed fetch shows the content without playback.
            final ArrayList<String> finalImages = images;
            final SimpleDraweeView finalView = view;
            // Single-element arrays let the anonymous callbacks update shared counters. playing
            // keeps playback from starting a second time when several fetches succeed.
            final int[] boundCount = {0};
            final boolean[] playing = {false};
            // The thread only issues one request per URL and then ends; results come back through
            // the UI-thread executor that loadImage subscribes with.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < finalImages.size(); i++) {
                        final String url = finalImages.get(i);
                        loadImage(url, finalImages, finalView, false, new ImageGridListener() {
                            @Override
                            public void onImageGridReset() {
                                Logger.info("hhh---,downLoadErr");
                                loadingLayout.showContent();
                            }

                            @Override
                            public void onImageGridBound(ArrayList<String> paths, SimpleDraweeView targetView) {
                                boundCount[0]++;
                                // Example: three URLs where two were already cached. When the
                                // third fetch succeeds, boundCount is 1 but allImagesCached now
                                // holds, so playback starts.
                                if (!playing[0] && (boundCount[0] >= paths.size() || allImagesCached(paths))) {
                                    playing[0] = true;
                                    Logger.info("hhh---,imagesExist");
                                    playImages(paths, targetView);
                                }
                            }
                        });
                    }

                }
            }).start();
        }
    }

    /**
     * Dismisses the loading screen after 2 seconds, then a thread posts each URL to the view in
     * turn, 300 ms apart. Four URLs make a 1.2 s cycle. The running flag is checked only between
     * full passes, so a pass in progress finishes before the thread stops.
     */
    private void playImages(final ArrayList<String> images, final SimpleDraweeView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.showContent();
            }
        }, 2000);
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (running) {
                    for (int i = 0; i < images.size(); i++) {
                        final int index = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("hhh---,setImageURI");
                                view.setImageURI(images.get(index));
                            }
                        });
                        SystemClock.sleep(300);
                    }
                }

            }
        }).start();
    }

    /**
     * An isasyn value of true or an empty URL reports a reset at once without a request. Otherwise
     * the decoded image is requested from the pipeline and the subscriber runs on the UI thread.
     * Success with a usable bitmap reports the whole list as bound, a null or recycled bitmap
     * reports nothing, and a failure reports a reset. The bitmap itself is only logged.
     */
    private void loadImage(final String url, final ArrayList<String> images, final SimpleDraweeView view, boolean isasyn, final ImageGridListener listener) {
        if (isasyn || TextUtils.isEmpty(url)) {
            Logger.info("hhh---,downLoadErr url empty");
            listener.onImageGridReset();
            return;
        }

        final ImageRequest imageRequestBuilder =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = ImageFetcher.getImagePipeline().fetchDecodedImage(imageRequestBuilder, null);


        BaseBitmapDataSubscriber dataSubscriber =
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        Logger.debug("Bitmap:[height=" + bitmap.getHeight() + ",width=" + bitmap.getWidth() + "]");
                        listener.onImageGridBound(images, view);

                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        listener.onImageGridReset();
                    }
                };
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());

    }


    /**
     * Checks the main disk cache with a key built from the raw URL string and stops at the first
     * miss. An empty list returns true.
     */
    public boolean allImagesCached(ArrayList<String> images) {
        boolean value = true;
        loop:
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i);
            SimpleCacheKey imageCacheKey = new SimpleCacheKey(url);
            if (!ImageFetcher.getPipelineFactory().getMainFileCache().hasKey(imageCacheKey)) {
                Logger.info("hhh---,return false");
                value = false;
                break loop;
            }
        }
        Logger.info("hhh---,return " + value);
        return value;
    }

    /**
     * Same centring as toLeftMargin, but it also subtracts 49dp and the status bar height;
     * toRatioY adds both back. Example: heightPx 1920, itemHeight 200, y 0.5, 49dp = 147 px,
     * status bar 72 px gives 960 - 100 - 147 - 72 = 641.
     */
    private int toTopMargin(float y) {
        return (int) (this.heightPx * y - this.itemHeight / 2.0f)
                - DensityUtils.dip2px(this, 49.0f)
                - UiUtils.getStatusBarHeight(this);
    }

    /**
     * With fromBuy, it plays the coin frame animation for one second, then stops and hides it and
     * sets clickable again; this needs the coinAnim created in bindData. Counts 0, 1 and anything
     * negative show the first coin image, and 10 or more show the last.
     */
    private void showCoinCount(int count, boolean fromBuy) {
        if (fromBuy) {
            coinAnimView.setVisibility(View.VISIBLE);
            coinAnim.start();
            coinAnimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may run after onDestroy has cleared these fields, hence the
                    // null checks.
                    if (coinAnim != null && coinAnim.isRunning()) {
                        coinAnim.stop();
                    }

                    if (coinAnimView != null) {
                        coinAnimView.setVisibility(View.GONE);
                    }
                    clickable = true;
                }
            }, 1000);
        } else {
            coinAnimView.setVisibility(View.GONE);
        }
        if (count == 0) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_1);
        } else if (count == 1) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_1);
        } else if (count == 2) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_2);
        } else if (count == 3) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_3);
        } else if (count == 4) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_4);
        } else if (count == 5) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_5);
        } else if (count == 6) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_6);
        } else if (count == 7) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_7);
        } else if (count == 8) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_8);
        } else if (count == 9) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_9);
        } else if (count >= 10) {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_10);
        } else {
            coinImage.setImageResource(R.mipmap.yimamiao_coin_1);
        }

        System.gc();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        maxY = dm.heightPixels - DensityUtils.dip2px(this, 145.0f);
        this.widthPx = getResources().getDisplayMetrics().widthPixels;
        this.heightPx = getResources().getDisplayMetrics().heightPixels;
        this.itemHeight = getResources().getDimensionPixelSize(R.dimen.yimamiao_view);
        this.itemWidth = getResources().getDimensionPixelSize(R.dimen.yimamiao_view);
    }

    @Override
    public void finish() {
        super.finish();
        if (dataChanged) {
            TempleApi templeApi = new TempleApi();
            templeApi.saveAll(coinList);
        }
    }

    /**
     * Users who are not logged in are sent to phone login instead of the screen.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, YiMaMiaoActivity_.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    /**
     * Hides the action bar and starts loading; tapping the failure view reruns initViews. onResume
     * and onPause drive animController, so the decoded background and its controller are created
     * here. The frame animation is posted back to the UI thread, and any exception from setting or
     * starting it is only logged.
     */
    protected void initToolbar() {
        super.initListeners();
        hideActionBar();
        initViews();

        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
            }
        });
        //背景
        background = loadBitmap(this, R.mipmap.yimamiao_bg);
        backgroundView.setImageBitmap(background);
        animController = new ParallaxController(this, backgroundView);
        //主页帧动画
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    homeAnimView.setImageResource(R.drawable.yimamiao_zhuye_animlist);
                                    flyAnim = (AnimationDrawable) homeAnimView.getDrawable();
                                    flyAnim.start();
                                } catch (Exception e) {
                                    Logger.info("hhh---,err = " + e.toString());
                                }
                            }
                        });
                    }
                }
        ).start();
    }

    /**
     * Shows the loading view and requests the index. Success goes to bindData, while failure and
     * error both show the error view with a message and status code.
     */
    private void initViews() {
        loadingLayout.showLoading();
        TempleApi templeApi = new TempleApi(new YiMaMiaoListener() {
            @Override
            public void onYiMaMiaoFailed(HttpJSONData httpJSONData) {
                loadingLayout.showError("数据加载失败,请重试", httpJSONData.getStatus());
            }

            @Override
            public void onYiMaMiaoLoaded(YiMaMiaoData yiMaMiaoData) {
                bindData(yiMaMiaoData);

            }

            @Override
            public void onYiMaMiaoError(String msg, final int code) {
                loadingLayout.showError(msg, code);
            }
        });
        templeApi.loadIndex();
    }

    /**
     * Sorts items by index and adds their views in that order, so the highest index is drawn on
     * top in the container. Equal indices compare as 1. An empty list dismisses the loading view
     * here, since no item will do it. coinAnim is created last, and showCoinCount with fromBuy
     * needs it.
     */
    private void bindData(YiMaMiaoData yiMaMiaoData) {
        this.data = yiMaMiaoData;
        int num = yiMaMiaoData.getNum();
        participantCount.setText(num + "人参与");
        showCoinCount(yiMaMiaoData.getMoney(), false);
        if (yiMaMiaoData.getPopups() == 1) {
            DialogFactory.showPopupDialog(this, 10);
        }

        coinList = yiMaMiaoData.getList();
        if (coinList.size() == 0) {
            loadingLayout.showContent();
        }

        Collections.sort(coinList, new Comparator<YiMaMiaoData.ListBean>() {

            @Override
            public int compare(YiMaMiaoData.ListBean lhs, YiMaMiaoData.ListBean rhs) {
                int value = lhs.getIndex() - rhs.getIndex();
                return value == 0 ? 1 : value;
            }
        });

        for (int i = 0; i < coinList.size(); i++) {
            addCoinView(coinList.get(i), true);
        }

        this.rankList = data.getRankList();
        rankLayout.setRankList(rankList, null);

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showRankDialog(YiMaMiaoHomeActivity.this);
            }
        });

        coinAnimView.setImageResource(R.drawable.yimamiao_coin_animlist);
        coinAnim = (AnimationDrawable) coinAnimView.getDrawable();

    }

    /**
     * The new item sits at the screen centre (5000 / 10000 = 0.5 on each axis) and takes the
     * current list size as its index, so it sorts last. It stays transparent and undraggable for
     * showDuration + 2000 = 6000 ms, then becomes visible and draggable and purchases are accepted
     * again.
     */
    private void addBoughtCoin(YiMaMiaoShopData.ListBean bean, YiMaMiaoBuyData c) {
        final String date = c.getData().getCreateTime();
        final ArrayList<String> images = c.getData().getImages();
        int id = bean.getId();
        final int index = coinList.size();

        YiMaMiaoData.ListBean a = new YiMaMiaoData.ListBean();
        a.setCreateTime(date);
        a.setX(5000);
        a.setY(5000);
        a.setIndex(index);
        a.setId(id);
        a.setImage(images);

        final SimpleDraweeView view = addCoinView(a, false);
        // addCoinView attached the drag listener; it is removed so the hidden item cannot be moved
        // until it appears.
        view.setOnTouchListener(null);
        view.setAlpha(0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(255);
                view.setOnTouchListener(YiMaMiaoHomeActivity.this);
                clickable = true;
            }
        }, showDuration + 2000);

        coinList.add(a);
        dataChanged = true;

    }

    @Override
    public void onGridItemClick(final YiMaMiaoShopData.ListBean bean, final DialogFactory.ConfirmDialog dialog) {
        if (clickable) {
            showLoadingDialog("购买中");
            TempleApi templeApi = new TempleApi(new YiMaMiaoBuyListener() {

                @Override
                public void onBuyLoaded(YiMaMiaoBuyData c) {
                    clickable = false;

                    if (c.getData().getTasks() != null) {
                        showBuyResult(bean, c);
                    } else {
                        if (c.getData().getMoney() >= 0) {
                            showCoinCount(c.getData().getMoney(), true);
                        } else {
                            addBoughtCoin(bean, c);
                        }
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onBuyError(String msg, final int code) {
                    if (code == 202) {
                        final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(YiMaMiaoHomeActivity.this, "", msg, "确定", "去赚金币");
                        confirmDialog.show();
                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                if (LoginChecker.isLoggedIn()) {
                                    String url2 = data.getInviteUrl();
                                    if (!TextUtils.isEmpty(url2)) {
                                        WebSchemeRedirect.handleWebClick(YiMaMiaoHomeActivity.this, Uri.parse(url2), null, true, false);
                                    }
                                } else {
                                    PhoneLoginActivity.launch(YiMaMiaoHomeActivity.this);
                                }
                            }
                        });

                    } else {
                        ToastUtil.showToast(msg);
                    }

                    dismissLoadingDialog();
                }
            });
            templeApi.addItem(bean);
        }
    }

    @Override
    public void onClick(View v) {

        // Disables the tapped view for one second so repeated taps do not open several dialogs.
        UiUtils.disableViewTemporarily(this, v, false, 1000);
        switch (v.getId()) {

            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_xuyuan:
                // Each shop button opens the shop dialog with a category id and this activity as
                // grid listener, so a chosen item comes back through onGridItemClick.
                DialogFactory.showShopDialog(this, "1", "许愿 - 保准时 保不痛", this);
                break;
            case R.id.iv_gongde:
                DialogFactory.showShopDialog(this, "4", "功德 - 添金币 添香油", this);
                break;
            case R.id.iv_shanggong:
                DialogFactory.showShopDialog(this, "2", "贡品 - 买花果 送娘娘", this);
                break;
            case R.id.iv_shaoxiang:
                DialogFactory.showShopDialog(this, "3", "烧香 - 烧高香 积净土", this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        flyAnim = null;
        animController = null;
        coinAnimView = null;
        coinAnim = null;
        backgroundView = null;
        background.recycle();
        background = null;
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        animController.stop();
        if (flyAnim != null && flyAnim.isRunning()) {
            flyAnim.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        animController.start();
        if (flyAnim != null && !flyAnim.isRunning()) {
            flyAnim.start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                v.bringToFront();
                container3.requestLayout();
                container3.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - touchDownX;
                int dy = (int) event.getRawY() - touchDownY;
                int left = v.getLeft() + dx;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                int bottom = v.getBottom() + dy;
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                if (bottom > maxY) {
                    bottom = maxY;
                    top = bottom - v.getHeight();
                }

                lParams.setMargins(left, top, 0, 0);
                v.setLayoutParams(lParams);

                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < coinList.size(); i++) {
                    YiMaMiaoData.ListBean bean = coinList.get(i);
                    // Finds the bean whose tag was stored on this view by addCoinView.
                    if (bean.getTag() == (Long) v.getTag(R.string.tag_index1)) {
                        FrameLayout.LayoutParams lParams2 = (FrameLayout.LayoutParams) v.getLayoutParams();
                        int newX = toRatioX(lParams2.leftMargin);
                        int newY = toRatioY(lParams2.topMargin);
                        bean.setX(newX);
                        bean.setY(newY);
                        //放到最后面再save
                        for (int j = i; j < coinList.size(); j++) {
                            coinList.get(j).setIndex(j - 1);
                        }
                        bean.setIndex(coinList.size() - 1);
                        coinList.remove(bean);
                        coinList.add(bean);
                        dataChanged = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Inverse of toLeftMargin. Example: margin 440, itemWidth 200, widthPx 1080 gives (440 + 100)
     * / 1080 * 10000 = 5000.
     */
    private int toRatioX(int leftMargin) {
        return (int) ((leftMargin + this.itemWidth / 2.0f) / this.widthPx * 10000.0f);
    }

    /**
     * Inverse of toTopMargin. Example: 641 + 147 + 72 + 100 = 960, and 960 / 1920 * 10000 = 5000.
     */
    private int toRatioY(int topMargin) {
        return (int) ((DensityUtils.dip2px(this, 49.0f) + topMargin
                + UiUtils.getStatusBarHeight(this)
                + this.itemHeight / 2.0f) / this.heightPx * 10000.0f);
    }

    /**
     * The left bubble shows the item image, user and YM text, fades in at once and leaves after
     * showDuration (4000 ms). The right bubble enters at 1000 ms and leaves at 5000 ms, then the
     * coin count plays if money is 0 or more. Both bubbles share the same two Animation objects.
     */
    private void showBuyResult(YiMaMiaoShopData.ListBean bean, final YiMaMiaoBuyData c) {
        // 加载动画
        final Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in_speak);
        final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out_speak);
        bubbleImage.setImageURI(bean.getImages());
        String user = c.getData().getTasks().getUser();
        String ym = c.getData().getTasks().getYM();
        userName.setText(user);
        ymCount.setText(ym);
        bubbleLeft.startAnimation(enterAnim);
        bubbleLeft.setVisibility(View.VISIBLE);
        bubbleLeft.postDelayed(new Runnable() {

            @Override
            public void run() {
                bubbleLeft.startAnimation(outAnim);
                bubbleLeft.setVisibility(View.INVISIBLE);
            }
        }, showDuration);
        bubbleRight.postDelayed(new Runnable() {

            @Override
            public void run() {
                bubbleRight.startAnimation(enterAnim);
                bubbleRight.setVisibility(View.VISIBLE);
                bubbleRight.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bubbleRight.startAnimation(outAnim);
                        bubbleRight.setVisibility(View.INVISIBLE);

                        if (coinAnimView != null && c.getData().getMoney() >= 0) {
                            showCoinCount(c.getData().getMoney(), true);
                        }


                    }
                }, showDuration);
            }
        }, 1000);

        // With a negative money value the item is added now. It appears at 6000 ms, after the
        // right bubble has left.
        if (c.getData().getMoney() < 0) {
            addBoughtCoin(bean, c);
        }

    }


}
