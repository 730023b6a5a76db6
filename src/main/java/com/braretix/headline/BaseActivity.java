/*
 * Base activity for the app's screens. In onCreate it installs a root layout with a toolbar and a
 * container, and subclass layouts passed to setContentView are placed into that container before
 * the init hooks run. It also ties each screen to the application's activity list, to night-mode
 * screen brightness and to request cancellation when the screen is destroyed. Network work runs
 * through TaskManager in two ways: single tasks, or chained "commit" stages that share one
 * weighted LoadingDialog and a timeout. Runtime permission requests, toasts and dispatch of
 * activity results to tagged views are also handled here.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.CrashReporter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.Utility;
import com.gardato.aqq.R;
import com.braretix.headline.utils.JsonRequestTask;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Each WebView in this list is destroyed in onDestroy.
     */
    private List<WebView> webViews;
    /**
     * Read once in onCreate from the "fromOutSide" intent extra; onDestroy uses it to decide
     * whether to reopen WelcomeActivity.
     */
    private boolean fromOutside;
    private Toolbar toolbar;
    private TextView rightTitleView;
    private View leftTitleView;
    private LinearLayout container;
    private View line;
    private TextView titleView;
    private HeadLineApp app;
    /**
     * Runs on the main thread because its Handler is built during field initialisation. When the
     * system brightness setting changes outside night mode, the window's current screenBrightness
     * is recorded so that applyBrightness can restore it after night mode ends.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.info("hhh---selfChange..." + selfChange);
            if (!HeadLineApp.deviceHelper.isNightMode()) {
                originalBrightness = getWindow().getAttributes().screenBrightness;
            }
        }
    };
    /**
     * The window brightness to return to outside night mode. It starts as the value read in
     * onCreate, which is -1 (follow the system setting) unless the window overrides it.
     */
    private float originalBrightness;
    /**
     * Passing true shows the left title view and makes a tap on it finish the activity; passing
     * false removes it from the layout.
     */
    protected void setBackEnabled(boolean hidden) {
        if (hidden) {
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            leftTitleView.setVisibility(View.GONE);
        }
    }

    public void setTitle2(String title) {
        titleView.setText(title);
    }

    public void setTitleBarHidden(boolean hidden) {

    }


    public void setRightTitle(String name) {
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(name);
    }

    public boolean allowSwipeBack(boolean allowBack) {
        return false;
    }

    /**
     * Called from onCreate so that each screen slides in from the left while the previous one
     * stays still; finish and onBackPressed apply the reverse slide-out.
     */
    protected void applyTransitionAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.activity_stay);
    }

    // this is null when onCreate
    private LoadingDialog loadingDialog;

    /**
     * Single-permission form of requestPermissions; the same callback and request code rules
     * apply.
     */
    public void requestPermission(Activity activity, String permission, CharSequence purpose, int requestCode, PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, purpose, requestCode, callback);
    }

    /**
     * Only one permission request is tracked at a time. Each requestPermissions call overwrites
     * this code and the callback, so a result for an earlier code is ignored.
     */
    private int permissionRequestCode;
    private PermissionCallback permissionCallback;

    /**
     * Keeps only the permissions not yet granted. If none are missing, the callback fires at once
     * on the calling thread, so the callback must not be null. Otherwise only the missing
     * permissions are passed to the system dialog, and the outcome arrives through
     * onRequestPermissionsResult.
     */
    public void requestPermissions(Activity activity, String[] permissions, CharSequence purpose, int requestCode, PermissionCallback callback) {
        permissionCallback = callback;
        permissionRequestCode = requestCode;
        ArrayList<String> needRequest = new ArrayList<>();
        for (String item : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(activity, item);
            if (permissionResult != PackageManager.PERMISSION_GRANTED)
                needRequest.add(item);
        }
        if (needRequest.isEmpty()) {
            Logger.info("hhh---,requestPermissionIfNeed allow1");
            permissionCallback.onPermissionGranted();
        } else {
            String[] permissionsToDenied = needRequest.toArray(new String[needRequest.size()]);
            for (String aPermissionsToDenied : permissionsToDenied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, aPermissionsToDenied)) {
                    break;
                }
            }
            // requestCode is echoed back by the system and matched against permissionRequestCode
            // when the result comes in.
            ActivityCompat.requestPermissions(activity, permissionsToDenied, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first grant result decides the outcome. An empty array, which the system
            // returns when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    Logger.info("hhh---,requestPermissionIfNeed allow2");
                    permissionCallback.onPermissionGranted();
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionDenied();
                }
            }
        }
    }

    /**
     * Receives the outcome of requestPermission or requestPermissions.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread.
     */
    public void showToast(final CharSequence message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One stage of a commit. commitTasks links the stages through next and sums their weights into
     * the dialog's maxProgress. Each stage's own showDialog decides whether its progress moves the
     * dialog.
     */
    public static class RequestConfig {
        public boolean showDialog;
        public Map<String, String> params;
        public String url;
        public ResultCallback callback;
        public TaskInterceptor interceptor;
        /**
         * This stage's share of the dialog's progress bar. For example, with stages weighted 100
         * and 300, maxProgress is 400 and the first stage fills a quarter of the bar.
         */
        public int weight = 100;
        public boolean suppressError;
        public String tag;
        public List<String> names;
        /**
         * The following stage, which CommitTask starts after this one returns status 200. It is
         * null on the last stage.
         */
        private RequestConfig next;
        /**
         * Set by commitTasks to the number of stages in the submitted list.
         */
        private int total;
    }

    /**
     * Each hook returns true when the interceptor has handled that step, and CommitTask then skips
     * its own handling of it. For example, a true from onBackground makes doRequest return null
     * without sending the request, and a true from onTaskFailure stops the failure callback.
     */
    public interface TaskInterceptor {
        boolean onTaskPreExecute(AsyncRequestTask task);

        boolean onTaskProgressUpdate(AsyncRequestTask task, Integer... values);

        boolean onBackground(AsyncRequestTask task, Object... params);

        boolean onTaskSuccess(AsyncRequestTask task, HttpJSONData result);

        boolean onTaskFailure(AsyncRequestTask task, HttpJSONData result);

        boolean onProgress(AsyncRequestTask task, int rate);
    }

    /**
     * Wraps a single request in a RequestConfig and submits it as a one-stage commit. progress
     * controls both the LoadingDialog and that stage's showDialog flag; allowInparallel is passed
     * through to commitTasks.
     */
    public void commitRequestConfigured(String url, HashMap<String, String> params, String tag, ArrayList<String> names,
                                        TaskInterceptor interceptor, ResultCallback callback, boolean suppressError,
                                        boolean progress, boolean allowInparallel) {
        RequestConfig config = new RequestConfig();
        config.callback = callback;
        config.url = url;
        config.params = params;
        config.showDialog = progress;
        config.suppressError = suppressError;
        config.interceptor = interceptor;
        config.tag = tag;
        config.names = names;
        commitTasks(Collections.singletonList(config), progress, allowInparallel);
    }

    /**
     * Single-stage commit with no tag, names or interceptor, where ErrorMsg toasts are not
     * suppressed.
     */
    public void commitRequestWithOptions(String url, HashMap<String, String> params, ResultCallback callback, boolean progress, boolean allowInparallel) {
        commitRequestConfigured(url, params, null, null, null, callback, false, progress, allowInparallel);
    }

    /**
     * Same as commitRequestWithOptions, except that suppressError can turn off the ErrorMsg toast.
     */
    public void commitRequestWithFlags(String url, HashMap<String, String> params, ResultCallback callback, boolean progress, boolean allowInparallel, boolean suppressError) {
        commitRequestConfigured(url, params, null, null, null, callback, suppressError, progress, allowInparallel);
    }

    /**
     * Single-stage commit that shows the loading dialog, with ErrorMsg toasts enabled and
     * allowInparallel false.
     */
    public void commitRequest(String url, HashMap<String, String> params, ResultCallback callback) {
        commitRequestConfigured(url, params, null, null, null, callback, false, true, false);
    }

    /**
     * Created in onCreate on the main thread; CommitTask posts its timeout runnables here.
     */
    private Handler handler;

    /**
     * Runs the stages in list order, one at a time, each started only after the previous one
     * succeeds with status 200.
     */
    public void commitTasks(List<RequestConfig> stages, boolean progress, boolean allowInparallel) {
        if (stages == null || stages.isEmpty())
            return;
        // A commit whose dialog is still showing blocks new commits, and the new stages are
        // dropped without any callback.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        RequestConfig first = stages.get(0);
        if (progress) {
            loadingDialog = new LoadingDialog(BaseActivity.this, R.style.CommitCustomDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        // Only the first stage's showDialog is forced to match progress; the other stages keep
        // whatever value they were given.
        first.showDialog = progress;
        if (progress) {
            int total = 0;
            RequestConfig last = first;
            // Links each config to the one after it, so stages A, B, C become A.next=B and
            // B.next=C, and C.next stays as it was. Also sums the weights: three default stages
            // give total 300.
            for (RequestConfig requestConfig : stages) {
                requestConfig.total = stages.size();
                if (requestConfig != last)
                    last.next = requestConfig;
                total += requestConfig.weight;
                last = requestConfig;
            }
            // The progress fields are reset here so that onProgressChanged and handleResult can
            // add each stage's weighted share, starting from zero.
            loadingDialog.maxProgress = total;
            loadingDialog.progress = 0;
            // Cancelling the dialog, whether by the user after the 8-second unlock or by the
            // timeout runnable, cancels the current stage's task. It then clears that task's
            // listeners so that no later events reach this activity.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AsyncRequestTask task = commitTask;
                    if (task != null) {
                        task.cancel(true);
                        task.setTaskListener(null);
                        task.setStatusListener(null);
                    }
                }
            });
        }
        startCommit(first, allowInparallel);
    }

    /**
     * The second argument becomes the CommitTask's showDialog, which sets the timeout length and
     * is handed on when the next stage starts.
     */
    private void startCommit(RequestConfig first, boolean progress) {
        CommitTask task = new CommitTask(first, progress);
        // Runs on TaskManager's commit executor with this activity as owner, which lets onDestroy
        // cancel it through cancelAllForActivity.
        TaskManager.executeWith(this, null, TaskManager.ExecutorType.commit, task, first.url, first.params, first.tag, first.names);
        commitTask = task;
    }

    /**
     * The task of the stage now running. The cancel listener reads it, so it always points at the
     * latest stage started.
     */
    private AsyncRequestTask commitTask;

    /**
     * Callers get the parsed JSON body and HTTP status. onFailure can receive null JSON and status
     * 0 when there is no result.
     */
    public static interface ResultCallback {
        public void onSuccess(JSONObject result, int status);

        public void onFailure(JSONObject result, int status);
    }

    /**
     * Shorthand that runs the task on the main_ui executor and skips the ErrorMsg toast.
     */
    public AsyncRequestTask buildRequestTask(String url, HashMap<String, String> params, ResultCallback callback) {
        return buildRequestTaskWithOptions(url, params, callback, true, false);
    }

    /**
     * Builds a standalone AsyncRequestTask and starts it at once, without the commit dialog or
     * stage chain. Any result that arrives through onResult goes to onSuccess whatever its status,
     * so callers must check the status themselves.
     */
    public AsyncRequestTask buildRequestTaskWithOptions(String url, HashMap<String, String> params, final ResultCallback callback,
                                                        final boolean progress, final boolean allowInparallel) {
        AsyncRequestTask requestTask = new AsyncRequestTask();
        requestTask.setCallback(new AsyncRequestTask.Callback() {
            @Override
            public void onResult(HttpJSONData result) {
                int status = result.getStatus();
                JSONObject json = result.getResult();
                // A non-empty ErrorMsg in the response is shown as a toast only when
                // allowInparallel is true.
                if (allowInparallel) {
                    if (!TextUtils.isEmpty(json.optString("ErrorMsg"))) {
                        try {
                            Toast.makeText(BaseActivity.this, json.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(json, status);
                }
            }

            @Override
            public void onFailure(HttpJSONData result) {
                // A null result is reported as onFailure(null, 0).
                if (callback != null) {
                    int status = 0;
                    JSONObject json = null;
                    if (result != null) {
                        status = result.getStatus();
                        json = result.getResult();
                    }
                    callback.onFailure(json, status);
                }
            }
        });
        // progress only picks the executor here: main_ui when true, other_ui when false. This task
        // builds no dialog of its own.
        TaskManager.executeWith(this, null, progress ? TaskManager.ExecutorType.main_ui : TaskManager.ExecutorType.other_ui, requestTask,
                url, params);
        return requestTask;
    }

    protected void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.log("finalize in " + getClass().getName());
    }

    /**
     * Plays the slide-out animation, the reverse of applyTransitionAnimation's slide-in.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_right_out);
    }

    protected void initHooks() {
        // Subclass implements
    }

    protected void initListeners() {
        // Subclass implements
    }

    protected boolean useCustomActionBar() {
        return false;
    }

    public interface ActivityResultHandler {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Searches the tree depth first for a view tagged with an ActivityResultHandler under
     * R.id.activity_result_handler. It stops at the first handler that returns true. WebViews and
     * their children are skipped. A view's own handler is tried before its children.
     */
    public static boolean dispatchActivityResult(ViewGroup parent, int requestCode, int resultCode, Intent data) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child == null)
                continue;
            if (child instanceof WebView) {
                continue;
            }
            ActivityResultHandler resultHandler = (ActivityResultHandler) Utility.getTag(child, R.id.activity_result_handler);
            if (resultHandler != null && resultHandler.handleActivityResult(requestCode, resultCode, data)) {
                return true;
            }
            if (child instanceof ViewGroup && dispatchActivityResult((ViewGroup) child, requestCode, resultCode, data))
                return true;
        }
        return false;
    }

    /**
     * Cancelled results never reach view handlers. Other results go to tagged views under the
     * content view, and only unclaimed ones reach the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        View decor = findViewById(android.R.id.content);
        if (resultCode != RESULT_CANCELED && dispatchActivityResult((ViewGroup) decor, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the same exit animation as finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_right_out);
    }

    /**
     * The superclass setContentView is called directly to install root_layout, because the
     * overrides below place subclass layouts into its container. Views used elsewhere, such as
     * container, line, the toolbar and backImage, are looked up here, so nothing that touches them
     * may run before onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.root_layout);
        DebugLog.log("activity = " + getClass().getName());
        savedState = savedInstanceState;
        container = (LinearLayout) findViewById(R.id.layContainer);
        line = findViewById(R.id.line);
        leftTitleView = findViewById(R.id.toolbar_left_title);
        initToolbar();
        if (!useCustomActionBar()) {
            // Looks up the framework's own action bar view by resource name. getIdentifier returns
            // 0 when that id does not exist, and then the action bar styling is skipped.
            int id = Resources.getSystem().getIdentifier("action_bar", "id", "android");
            if (id != 0) {
                View actionBar = findViewById(id);
                if (actionBar != null) {
                    actionBar.setBackgroundResource(R.drawable.line_down);
                    getWindow().setBackgroundDrawableResource(R.drawable.tab_bg_drawable);
                }
            }
        }
        applyTransitionAnimation();
        // Registers this screen in the application's activity list; onDestroy removes it again.
        app = (HeadLineApp) getApplication();
        app.addActivity(this);
        webViews = new ArrayList<>();
        fromOutside = getIntent().getBooleanExtra("fromOutSide", false);
        // Takes the brightness before night mode can change it. onResume then calls
        // applyBrightness, which reads this value.
        originalBrightness = getWindow().getAttributes().screenBrightness;
        if (getSupportActionBar() != null) {
        }
        backImage = (ImageView) findViewById(R.id.back_img_root);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Watches the system brightness setting and its child URIs. onDestroy unregisters the
        // observer.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
        handler = new Handler();
    }

    private ImageView backImage;

    /**
     * Order matters here. The activity must leave the app's list before getActivityCount is
     * checked, so that destroying the last outside-launched screen brings WelcomeActivity forward.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy in " + getClass().getName());
        // Set when the activity is destroyed.
        markedFinishing = true;
        getContentResolver().unregisterContentObserver(brightnessObserver);
        // Requests were queued with this activity through TaskManager.executeWith and are cancelled
        // here.
        TaskManager.cancelAllForActivity(this);
        app.removeActivity(this);
        // Only a screen opened with the "fromOutSide" extra, and destroyed when it is the last
        // registered activity, starts WelcomeActivity.
        if (fromOutside && app.getActivityCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }
        for (WebView webView : webViews) {
            webView.destroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The toolbar's up button, android.R.id.home, finishes the activity; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashReporter.onPause(this);
    }

    /**
     * Brightness is reapplied on every resume, so a night-mode change made while another screen
     * was showing takes effect here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CrashReporter.onResume(this);
        applyBrightness();
    }

    /**
     * If the launching intent carries a data URI and MagicWindowSDK has an MLink instance, the URI
     * goes to its router; otherwise MLink.checkYYB is called.
     */
    @Override
    protected void onStart() {
        DebugLog.log("onStart--" + getClass().getName());
        super.onStart();
        Uri uri = getIntent().getData();
        if (uri != null && MagicWindowSDK.getMLink() != null) {
            MagicWindowSDK.getMLink().router(uri);
        } else {
            MLink.getInstance(this).checkYYB();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * TRIM_MEMORY_MODERATE and the higher levels, such as TRIM_MEMORY_COMPLETE, trigger the
     * application's gc.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_MODERATE) {
            HeadLineApp.getInstance().gc();
        }
    }

    /**
     * The Bundle passed to onCreate. getSavedState returns it until clearSavedState sets it to
     * null.
     */
    private Bundle savedState;
    private boolean markedFinishing;

    /**
     * Hides both the support action bar and the divider line under it.
     */
    public void hideActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    public void hideLine() {
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    protected void clearNavigationIcon() {
        toolbar.setNavigationIcon(null);
    }

    /**
     * Makes the layout's Toolbar the support action bar, with the up arrow shown and the title and
     * home icon hidden. setTitle, setTitle2 and setRightTitle write to the layout's own text
     * views.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        rightTitleView = (TextView) findViewById(R.id.rightTitle);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        try {
            // Vertically center the toolbar's navigation button
            Field mNavButtonView = Toolbar.class.getDeclaredField("mNavButtonView");
            mNavButtonView.setAccessible(true);
            // mNavButtonView stays null until the toolbar has created a navigation button. A
            // missing field or failed access is only logged, and the button keeps its default
            // gravity.
            ImageButton imgNavBack = (ImageButton) mNavButtonView.get(toolbar);
            if (imgNavBack != null) {
                Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) imgNavBack.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                imgNavBack.setLayoutParams(layoutParams);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public TextView getRightTitleView() {
        return rightTitleView;
    }

    /**
     * The plain View form of AppCompatActivity's generic findViewById, which the generated _
     * classes implement for AndroidAnnotations' HasViews.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Inflates the subclass layout into the root layout's container, with attachToRoot set to
     * true, instead of replacing the whole window content. Then runs the init hooks.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, container, true);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        container.addView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        container.addView(view, params);
        initViews();
    }

    /**
     * Called after each setContentView, so listeners, hooks and data setup can find the views they
     * need. Calling setContentView twice runs the hooks twice.
     */
    private void initViews() {
        initActionBar();
        initListeners();
        initHooks();
        initData();
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    protected void applyLightTheme() {
        titleView.setTextColor(getResources().getColor(R.color.common_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.common_white));
        backImage.setImageResource(R.mipmap.fanhui_hui);
    }

    protected void initData() {

    }

    /**
     * Night mode sets the window to the fixed dim level 0.1. Otherwise the window goes back to
     * originalBrightness, which may be -1, meaning the system setting.
     */
    public void applyBrightness() {
        boolean u = HeadLineApp.deviceHelper.isNightMode();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = u ? 0.1f : originalBrightness;
        window.setAttributes(params);
    }

    protected Bundle getSavedState() {
        return savedState;
    }

    protected void clearSavedState() {
        savedState = null;
    }

    /**
     * Any loading dialog already showing, including a commit's progress dialog, is dismissed and
     * replaced. The replacement stays non-cancelable until the LoadingDialog timer unlocks it.
     */
    public void showLoadingDialog(String messager) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(BaseActivity.this, R.style.CommitCustomDialog);
        loadingDialog.setMessage(messager);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The field is cleared only when the dialog was showing, so the commitTasks guard and this
     * method work from the same state.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs one RequestConfig stage. It tracks its own timeout runnable, applies the stage's
     * interceptor hooks, moves the shared LoadingDialog by the stage's weight, and starts
     * config.next after a status 200 success.
     */
    private class CommitTask extends JsonRequestTask implements AsyncRequestTask.TaskListener {
        private RequestConfig config;
        private boolean showDialog;
        private Runnable timeoutTask;

        CommitTask(RequestConfig config, boolean showDialog) {
            super(BaseActivity.this);
            this.config = config;
            this.showDialog = showDialog;
            // The base task's own progress display is turned off, and it registers itself as its
            // own TaskListener, which is how onRequestStart, onRequestSuccess and onRequestFailed
            // here are reached.
            setShowProgress(false);
            setTaskListener(this);
        }

        /**
         * rate is scaled by this stage's share of the bar and added to the progress already
         * booked. For example, with weight 100, maxProgress 200, progress 0 and rate 50, the bar
         * moves to 100*50/200 = 25. loadingDialog.progress itself is not changed here.
         */
        @Override
        public void onProgressChanged(int rate) {
            if (config.interceptor == null || !config.interceptor.onProgress(this, rate)) {
                if (!config.showDialog) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    int progress = config.weight * rate / loadingDialog.maxProgress;
                    loadingDialog.setProgress(loadingDialog.progress + progress);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (config.interceptor == null || !config.interceptor.onTaskPreExecute(this)) {
                super.onPreExecute();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            handleProgress((Integer[]) values);
        }

        @Override
        protected void handleProgress(Integer... values) {
            if (config.interceptor != null) {
                if (config.interceptor.onTaskProgressUpdate(this, values))
                    return;
            }
        }

        /**
         * When the interceptor handles the background step, no request is sent and the result is
         * null.
         */
        @Override
        protected HttpJSONData doRequest(Object... args) {
            if (config.interceptor != null && config.interceptor.onBackground(this, args)) {
                return null;
            }
            return super.doRequest(args);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doRequest(params);
        }

        /**
         * Books this stage's full share before the base handling. For example, with weight 100 and
         * maxProgress 300, progress rises by 100*100/300 = 33. Integer division can leave the
         * total a little short of 100.
         */
        @Override
        protected void handleResult(HttpJSONData data) {
            if (config.interceptor != null && config.interceptor.onTaskSuccess(this, data)) {
                return;
            }
            if (config.showDialog) {
                loadingDialog.progress += config.weight * 100 / loadingDialog.maxProgress;
                loadingDialog.setProgress(loadingDialog.progress);
            }
            super.handleResult(data);
        }

        /**
         * Cancels the dialog, which fires the cancel listener from commitTasks, and drops the
         * pending timeout. It then reports failure unless the interceptor claims it.
         */
        @Override
        protected void handleCancelled(HttpJSONData result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            if (config.interceptor != null && config.interceptor.onTaskFailure(this, result)) {
                return;
            }
            if (config.callback != null) {
                int status = 0;
                JSONObject json = null;
                if (result != null) {
                    status = result.getStatus();
                    json = result.getResult();
                }
                config.callback.onFailure(json, status);
            }
            // Cleared so that later cancel paths for this config find no callback to invoke.
            config.callback = null;
        }


        /**
         * Stops the timeout first, so that a slow success is not followed by a cancel of the
         * dialog.
         */
        @Override
        public void onRequestSuccess(HttpJSONData result) {
            DebugLog.log("commit success");

            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }

            // The last stage closes the dialog before its callback runs, so the callback is free
            // to open a new commit.
            if (config.next == null) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    DebugLog.log("commit dialog dismiss");
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            try {
                int status = result.getStatus();
                JSONObject json = result.getResult();
                if (config.callback != null) {
                    config.callback.onSuccess(json, status);
                }

                // The ErrorMsg toast is shown after the callback, and for any status.
                if (!config.suppressError) {
                    String errorMsg = json.optString("ErrorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(BaseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Only status 200 moves on to the next stage. Any other status stops the chain and
                // closes the dialog, so no further stages start.
                if (status == 200) {
                    if (config.next != null) {
                        startCommit(config.next, showDialog);
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        DebugLog.log("commit dialog dismiss");
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }

            } catch (Exception e) {
                // Any exception in this block ends in the network_error toast. That includes a
                // null result, or a null JSON body reaching optString, possibly after the callback
                // has already run.
                Toast.makeText(BaseActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                Logger.info("hhh");
            }
        }

        @Override
        public void onRequestFailed(HttpJSONData result) {
        }

        @Override
        protected void onCancelled(Object result) {
            handleCancelled((HttpJSONData) result);
        }

        /**
         * The no-result form of cancellation. It cancels the dialog and reports onFailure(null, 0)
         * unless the interceptor claims the failure.
         */
        @Override
        protected void onCancelled() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            if (config.interceptor != null && config.interceptor.onTaskFailure(this, null)) {
                return;
            }
            if (config.callback != null) {
                config.callback.onFailure(null, 0);
            }
            config.callback = null;
        }

        /**
         * The timeout is 60 seconds when showDialog is true and 30 seconds otherwise. When it
         * fires while the dialog is showing, the dialog is cancelled, which cancels the task
         * through the listener set in commitTasks, and a fixed-text toast is shown.
         */
        @Override
        public void onRequestStart() {
            int retryTime = showDialog ? 60 * 1000 : 30 * 1000;
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                        ToastUtil.showToast("网络不给力,请稍候重试");
                        Logger.info("hhh");
                    }
                }
            };
            handler.postDelayed(timeoutTask, retryTime);
        }

        /**
         * The finished background result goes to handleResult, so the interceptor and the progress
         * booking run first.
         */
        @Override
        protected void onPostExecute(Object o) {
            handleResult((HttpJSONData) o);
        }
    }

    /**
     * A progress dialog that starts locked. Eight seconds after show, it reveals a close image and
     * becomes cancelable, both by a tap on its content and by back or an outside touch.
     */
    private static class LoadingDialog extends ProgressDialog {

        Timer timer;
        String message;
        ImageView deleteImage;
        View contentLayout;
        TextView messageView;
        /**
         * maxProgress and progress are set and read only by BaseActivity's commit code. The
         * dialog's own layout does not display them.
         */
        int maxProgress;
        int progress;

        public LoadingDialog(Context context, int theme) {
            super(context, theme);
        }

        private void initDialogLayout(Context context) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.commit_load_dialog);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
            deleteImage = (ImageView) findViewById(R.id.delete_img);
            contentLayout = findViewById(R.id.layout);
            messageView = (TextView) findViewById(R.id.tv_load_dialog);
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Stops the unlock timer and drops dismissHandler, so a timer run that is already under
         * way posts nothing.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            dismissHandler = null;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initDialogLayout(getContext());
        }

        /**
         * The content view exists only after super.show has run onCreate, so messageView can be
         * filled in only from this point. An empty or unset message hides the text line.
         */
        @Override
        public void show() {
            super.show();
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            startTimer();
        }

        /**
         * Built on the thread that creates the dialog, so the timer thread's message is handled on
         * that thread's looper, where changing the views is allowed. Message 1 is the 8-second
         * unlock.
         */
        private Handler dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        deleteImage.setVisibility(View.VISIBLE);
                        contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancel();
                            }
                        });
                        setCancelable(true);
                        setCanceledOnTouchOutside(true);
                        break;
                }
            }
        };

        /**
         * Timer(true) runs on a daemon thread. The single delayed run only sends message 1; all
         * view changes happen in dismissHandler.
         */
        private void startTimer() {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (dismissHandler != null) {
                        Message message = new Message();
                        message.what = 1;
                        dismissHandler.sendMessage(message);
                    }
                }
            }, 8 * 1000);
        }

    }
}
