/*
 * Backs a settings screen that shows and clears the app cache, toggles night mode, changes the
 * article font size, switches two kinds of push notification through a server request, shares the
 * app and opens an about page. initToolbar sets the switches and labels from stored values and
 * starts an AsyncTask that measures the cache, whose result lands in cacheSizeText. A clear
 * request empties the Fresco caches and then deletes the cache directories in a second AsyncTask.
 * That task first blocks on cacheLock until the measuring task has set cacheSizeCalculated.
 * onClick routes each tapped row to its action, and onDestroy cancels whichever task is still
 * referenced.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.obdeno.common.util.FileUtil;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.event.CacheClearedEvent;
import com.braretix.headline.event.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.widget.FontSizeChooserDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class GeneralSettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView fontSizeText;
    RelativeLayout aboutLayout;
    LinearLayout coinPushContainer;
    /**
     * Set to true only by the measuring task, inside cacheLock, and never reset here; the clearing
     * task waits until it is true.
     */
    boolean cacheSizeCalculated;
    /**
     * Both task fields hold the running task so onDestroy can cancel it. Each is set back to null
     * when its task reports its result.
     */
    private AsyncTask<Void, Integer, Boolean> clearCacheTask;
    private AsyncTask<Void, Integer, String> calcCacheTask;
    private ShareUtil shareUtil;

    /**
     * Builds the ShareUtil and its share item on the first call and reuses them afterwards.
     * onActivityResult and onDestroy only act on it once this has run.
     */
    private void  showShare() {
        if(shareUtil==null){
            shareUtil = new ShareUtil(this);
            ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();
            shareItem.setTitle("她头条，懂妈妈的头条。");
            String des = "我正在用【她头条】，推荐给你。全面的孕育资讯，实用的孕育小工具。";
            shareItem.setDescription(des);
            shareItem.setShareUrl("http://m.headline.example");
            shareItem.setImageUrl("http://www.headline.example/public/images/logo1.png");
            shareUtil.setShareItem(shareItem);
        }
        shareUtil.share(ShareTarget.ALL, AppEnums.LoginType.MYSELF);

    }

    /**
     * The new mode is stored before the switch, brightness and NightModeChangedEvent are updated, so each
     * of them reads the new value.
     */
    private void toggleNightMode() {
        boolean mode = HeadLineApp.deviceHelper.isNightMode();
        HeadLineApp.deviceHelper.setNightMode(!mode);
        setSwitchState(!mode, nightSwitch);
        applyBrightness();
        EventBus.getDefault().post(new NightModeChangedEvent());
    }


    /**
     * Starts clearing only when cacheSizeText holds a measured size. Each early return below
     * matches one status string: no cache, measuring, clearing or measuring failed. A tap in any
     * of those states does nothing.
     */
    private void clearCache() {
        //已经计算出缓存，并且用户尚未进行了清理缓存操作，才进行清理
        CharSequence currentCacheSize = cacheSizeText.getText();
        //已经没有缓存
        if (TextUtils.equals(currentCacheSize, getString(R.string.no_cache))) {
            return;
        }
        //显示正在计算缓存大小
        if (TextUtils.equals(currentCacheSize, getString(R.string.get_cache_waiting))) {
            return;
        }
        if (TextUtils.equals(currentCacheSize, getString(R.string.clear_cache_waiting))) {
            return;
        }
        //获取缓存失败
        if (TextUtils.equals(currentCacheSize, getString(R.string.get_cache_failed))) {
            return;
        }
        //清理Fresco的缓存
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
        clearCacheTask = new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // 等待缓存大小计算完成
                    synchronized (cacheLock) {
                        // The while loop re-checks the flag after every wake-up, so deletion
                        // starts only after calculateCacheSize's task has set it and called
                        // notifyAll. If the size was already measured, the loop is skipped.
                        while (!cacheSizeCalculated) {
                            cacheLock.wait();
                        }
                    }
                    // The internal cache directory goes to deletePath, then the external cache
                    // directory and the internal one again go to deleteDir, in that order.
                    FileUtil.deletePath(HeadLineApp.getInstance().getCacheDir().getPath());
                    FileUtil.deleteDir(HeadLineApp.getInstance().getExternalCacheDir());
                    FileUtil.deleteDir(HeadLineApp.getInstance().getCacheDir());
                } catch (InterruptedException e) {
                    // cancel(true) from onDestroy interrupts a task still blocked in wait(), and
                    // the task then ends here with false.
                    return false;
                }
                return true;
            }

            // The size label is hidden and the spinner shown for the whole run. On a false result
            // the label stays hidden afterwards.
            @Override
            protected void onPreExecute() {
                cacheSizeText.setVisibility(View.GONE);
                cacheProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                // The result is applied 1000 ms later through a Handler created in onPostExecute,
                // which runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {                                                //删除成功
                            cacheSizeText.setText(R.string.no_cache);
                            cacheSizeText.setVisibility(View.VISIBLE);
                        }
                        // CacheClearedEvent is posted as a sticky event whether or not the
                        // deletion succeeded, so subscribers that register later still receive it.
                        EventBus.getDefault().postSticky(new CacheClearedEvent());
                        cacheProgress.setVisibility(View.GONE);
                        clearCacheTask = null;
                    }
                }, 1000);
            }
        };
        TaskManager.execute(this, null, clearCacheTask, new Void[0]);
    }

    /**
     * Monitor shared by the two background tasks: the measuring task notifies on it and the
     * clearing task waits on it.
     */
    private final Object cacheLock = new Object();

    /**
     * Sums the cache path (the internal cache dir) and the external cache dir, then picks the unit.
     */
    private void calculateCacheSize() {
        calcCacheTask = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ArrayList<String> fileList = new ArrayList<String>();
                float internalCacheSize = FileUtil.getPathSize(HeadLineApp.getInstance().getCacheDir().getPath(), fileList, true);

                // Both sizes are summed and treated as bytes by the unit loop below.
                float cacheSize = internalCacheSize + FileUtil.getDirSize(HeadLineApp.getInstance().getExternalCacheDir(), true);
                float byteSize = cacheSize;
                String cacheSizeStr = "";
                String[] cacheSizeType = {"B", "K", "M", "G"};
                String finalSymbol = null;
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                // Divides by 1024 until the value drops below 1024 and takes the unit reached. For
                // 1,572,864 bytes, B fails and the value becomes 1536, K fails and it becomes 1.5,
                // and M matches, giving "1.50M".
                for (String symbol : cacheSizeType) {
                    if (byteSize < 1024) {
                        finalSymbol = symbol;
                        break;
                    }
                    byteSize = byteSize / 1024;
                }
                // Reached only when all four checks fail, by which point the value has been
                // divided four times, so 2^40 bytes gives "1.00T".
                if (finalSymbol == null) {
                    finalSymbol = "T";
                }
                cacheSizeStr = df.format(byteSize) + finalSymbol;
                // Sets the flag under the lock and wakes any clearing task waiting in clearCache.
                // This happens before the formatted string is returned.
                synchronized (cacheLock) {
                    cacheSizeCalculated = true;
                    cacheLock.notifyAll();
                }
                return cacheSizeStr;
            }


            @Override
            protected void onPostExecute(String size) {
                onCalculateResult(size);
            }
        };
        //开始计算缓存大小
        TaskManager.execute(this, null, calcCacheTask, new Void[0]);
    }


    /**
     * Ignores the result while the activity is finishing, but always drops the task reference. An
     * empty string or "0.00B" shows the measuring-failed text, so an empty cache reads as failed
     * and clearCache then returns early.
     */
    protected void onCalculateResult(String size) {
        if (!isFinishing()) {
            String cacheSize;
            if (TextUtils.isEmpty(size) || TextUtils.equals(size, "0.00B")) {
                cacheSize = getString(R.string.get_cache_failed);
            } else {
                cacheSize = size;
            }
            cacheSizeText.setText(cacheSize);
        }
        calcCacheTask = null;

    }

    /**
     * Appends AppConfig.ServerConfig.apiVersion as the ver query parameter and passes an empty
     * title.
     */
    private void openAbout() {
        WebShareActivity.startWithTitle(this, "http://m.headline.example/help/about.html?ver=" + AppConfig.ServerConfig.apiVersion, "");
    }

    /**
     * Push statuses read by initToolbar and togglePush, where 1 draws a switch as on. togglePush
     * overwrites them from the server reply.
     */
    public int coinPushStatus;

    public int msgPushStatus;

    /**
     * Hands both push statuses to SettingsActivity_'s builder and starts it.
     */
    public static void start(Context ctx, int msgPush, int coinPush) {
        SettingsActivity_.createBuilder(ctx).withPushStatus(msgPush).withCoinPushStatus(coinPush).start();
    }

    /**
     * Sends the opposite of the stored status for the chosen push type; both types use the same
     * endpoint and differ only in the type parameter. The switch and stored status change only
     * after a 200 reply, using the PushType and PushStatus the server returns rather than the
     * value sent.
     */
    private void togglePush(AppEnums.PushType pushType) {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Center/Set/setCoinPush");
        int value = 1;
        // value starts at 1 and becomes 0 when the current status is non-zero. Status 1 sends
        // set=0, and status 0 sends set=1.
        switch (pushType) {
            case MSG_PUSH:
                if (msgPushStatus != 0) {
                    value = 0;
                }
                break;
            case COIN_PUSH:
                if (coinPushStatus != 0) {
                    value = 0;
                }
                break;
            default:
                break;
        }
        map.put("type", pushType.getCode().toString());
        map.put("set", String.valueOf(value));
        commitRequest(HeadLineApp.getInstance().getUrl(map), map, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    int type = result.optInt("PushType");
                    int setStatus = result.optInt("PushStatus");
                    // A reply whose PushType matches neither code leaves both switches untouched
                    // but still shows the success toast.
                    if (type == AppEnums.PushType.MSG_PUSH.code) {
                        msgPushStatus = setStatus;
                        setSwitchState(msgPushStatus == 1, msgPushSwitch);
                    } else if (type == AppEnums.PushType.COIN_PUSH.code) {
                        coinPushStatus = setStatus;
                        setSwitchState(coinPushStatus == 1, coinPushSwitch);
                    }
                    ToastUtil.showToast("操作成功");

                }
            }

            @Override
            public void onFailure(JSONObject errorObj, int statusCode) {

            }
        });
    }

    /**
     * Maps a stored font-size code to its label. The small, big and extra-big codes match
     * explicitly, and any other code shows "中".
     */
    private void setFontSizeLabel(int fontSize) {
        if (fontSize == AppEnums.ImageSize.SMALL.code) {
            fontSizeText.setText("小");
        } else if (fontSize == AppEnums.ImageSize.BIG.code) {
            fontSizeText.setText("大");
        } else if (fontSize == AppEnums.ImageSize.BIGMOST.code) {
            fontSizeText.setText("特大");
        } else {
            fontSizeText.setText("中");
        }
    }

    /**
     * The listener is attached only if the dialog has none yet, so an existing listener is left in
     * place. A selection updates the label and clears ArticleStateCache's article positions.
     */
    private void showFontSizeDialog() {
        FontSizeChooserDialog dialog = DialogFactory.createFontSizeDialog(this);
        dialog.show();
        if (dialog.getListener() == null) {
            dialog.setListener(new FontSizeChooserDialog.OnFontSizeSelectedListener() {
                @Override
                public void onFontSizeSelected(AppEnums.ImageSize size) {
                    setFontSizeLabel(size.code);
                    ArticleStateCache.getInstance().clearArticlePositions();
                }
            });
        }
    }




    ProgressBar cacheProgress;

    ImageView msgPushSwitch, coinPushSwitch, nightSwitch;

    TextView cacheSizeText;

    /**
     * Shows the on or off image on a switch view; the view must be non-null.
     */
    protected void setSwitchState(boolean isOpen, ImageView view) {
        if (isOpen) {
            view.setImageResource(R.mipmap.on);
        } else {
            view.setImageResource(R.mipmap.off);
        }
    }

    /**
     * Runs super.initHooks() first, then fills the night switch, starts the cache measurement and
     * sets the font label. The push switches are drawn from msgPushStatus and coinPushStatus only
     * for a logged-in user; otherwise the coin push container is hidden.
     */
    public void initToolbar() {
        super.initHooks();
        setTitle2("设置");
        boolean mode = HeadLineApp.deviceHelper.isNightMode();
        setSwitchState(mode, nightSwitch);
        calculateCacheSize();
        int size = HeadLineApp.deviceHelper.getFontSize();
        setFontSizeLabel(size);
        if (!LoginChecker.isLoggedIn()) {
            coinPushContainer.setVisibility(View.GONE);
        } else {
            setSwitchState(msgPushStatus == 1, msgPushSwitch);
            setSwitchState(coinPushStatus == 1, coinPushSwitch);
        }
    }

    /**
     * Forwards results to ShareUtil only if a share has been started on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) {
            shareUtil.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * cancel(true) interrupts the tasks' threads, and a cancelled AsyncTask does not run
     * onPostExecute, so neither result reaches the views after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareUtil != null) {
            shareUtil.release();
        }
        if (calcCacheTask != null) {
            calcCacheTask.cancel(true);
        }
        if (clearCacheTask != null) {
            clearCacheTask.cancel(true);
        }
    }


    RelativeLayout msgPushLayout, coinPushLayout, shareLayout, nightLayout;

    LinearLayout fontSizeLayout;

    View clearCacheLayout;

    @Override
    public void onClick(View v) {
        // Both the night-mode row and its switch image toggle night mode; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.clear_cache_area:
                clearCache();
                break;
            case R.id.ll_fonts:
                showFontSizeDialog();
                break;
            case R.id.night_layout:
                toggleNightMode();
                break;
            case R.id.night_img:
                toggleNightMode();
                break;
            case R.id.rl_push:
                togglePush(AppEnums.PushType.MSG_PUSH);
                break;
            case R.id.coin_push:
                togglePush(AppEnums.PushType.COIN_PUSH);
                break;
            case R.id.rl_share:
                showShare();
                break;
            case R.id.rl_about:
                openAbout();
                break;
            default:
                break;
        }
    }


}
