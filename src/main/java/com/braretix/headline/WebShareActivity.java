/*
 * In-app browser screen that loads homeUrl in a RootWebView, exposes itself to pages as the
 * JavaScript object "tatoutiao", and handles sharing. Every link click passes through
 * shouldOverrideUrlLoading. There a shareImg link is shared as a page snapshot, WebSchemeRedirect
 * may take the link, or it is loaded in the view with an AUTH header for the app's own hosts. Page
 * titles collect in urlHistory as they arrive. The back key, the toolbar home button and
 * onBackPressed use that list to step back, calling the page's setPopTime() first. EventBus is
 * registered in onStart and unregistered in onDestroy; its events reload the page, and a share
 * result left in shareUtil is shown on the next onResume.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdeno.common.log.DebugLog;
import com.gardato.aqq.R;
import com.braretix.headline.browser.RootWebChromeClient;
import com.braretix.headline.browser.RootWebView;
import com.braretix.headline.browser.RootWebViewClient;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.InviteAcceptedEvent;
import com.braretix.headline.event.ProfileUpdatedEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TextUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class WebShareActivity extends BaseActivity {
    RootWebView webView;
    ProgressBar progressBar;
    public String url;
    /**
     * Starts empty; initWebView puts in the default home address if it is still empty, and
     * reloadPage can replace it.
     */
    public String homeUrl = "";
    public boolean firstLoad = true;

    private RootWebChromeClient chromeClient;
    ShareUtil.ShareItem shareItem;
    private ShareUtil shareUtil;

    /**
     * Holds page titles, not URLs, one per onReceivedTitle call; its size decides whether going
     * back leaves the screen.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();
    private void checkMultiPage(){
        if (webView.canGoBack()){
            DebugLog.log("checkMultiUrl true");
            setBackEnabled(true);
        }else{
            DebugLog.log("checkMultiUrl false");
            setBackEnabled(false);
        }
    }


    public static void start(Context context, String url){
        AppWebActivity_.builder(context).url(url).start();
    }

    public static void startWithShare(Context context, String url, ShareUtil.ShareItem shareItem) {
        AppWebActivity_.builder(context).url(url).shareItem(shareItem).start();
    }

    public static void startWithTitle(Context context, String url, String title){
        AppWebActivity_.builder(context).url(url).title(title).start();
    }


    /**
     * The drawing cache is rebuilt and copied with createBitmap before caching is switched off, so
     * the bitmap stays usable. Share type, title, description and target URL come from the link's
     * query parameters. A type id not found in ShareTarget.BY_ID shares nothing.
     */
    private void shareWebImage(String url) {
        webView.destroyDrawingCache();
        webView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        if (bitmap!=null){
            Uri mUri = Uri.parse(url);
            ShareUtil shareUtil = new ShareUtil(this);

            //得到各个参数
            int paramTarget = TextUtil.toInt(mUri.getQueryParameter("type"));
            String paramTitle = mUri.getQueryParameter("title");
            String paramDes = mUri.getQueryParameter("des");
            String paramUrl = mUri.getQueryParameter("url");

            ShareUtil.ShareItem item = new ShareUtil.ShareItem();
            item.setDescription(paramDes);
            item.setTitle(paramTitle);
            item.setShareUrl(paramUrl);
            item.setBitmap(bitmap);
            ShareTarget target = ShareTarget.BY_ID.get(paramTarget);
            if (target != null) {
                //发起分享
                shareUtil.setShareItem(item);
                shareUtil.share(target, AppEnums.LoginType.QQ);
            }




        }else{
            ToastUtil.showToast("获取图片失败");
        }

    }

    /**
     * Runs from the share menu item. shareUtil is kept in a field so onResume can later read its
     * result.
     */
    private void initToolbar() {
        if (shareItem != null) {
            if (shareUtil == null) {
                shareUtil = new ShareUtil(this);
            }
            shareUtil.setShareItem(shareItem);
            shareUtil.share(ShareTarget.ALL, AppEnums.LoginType.MYSELF);
        }
    }

    /**
     * Calls the page's own setPopTime() function; each back step runs it before goBack().
     */
    private void initViews() {
        webView.loadUrl("javascript:setPopTime()");
    }

    /**
     * An empty argument asks the page to refresh itself through its reloadPage() function.
     * Otherwise the given URL becomes the new homeUrl and is loaded.
     */
    public void reloadPage(final String reloadUrl) {
        DebugLog.log("reloadUrl = " + reloadUrl);
        if (TextUtils.isEmpty(reloadUrl)) {
            webView.loadUrl("javascript:reloadPage()");
        } else {
            homeUrl = reloadUrl;
            webView.loadUrl(reloadUrl);
        }
    }

    /**
     * Callable from page JavaScript. It returns true and reports a "More_Btn_Click" event only
     * when channelId and homeUrl are both non-empty; catalog is not used. initWebView fills an
     * empty homeUrl and reloadPage only sets non-empty values, so after setup the result depends
     * on channelId.
     */
    @JavascriptInterface
    public boolean appCtrl_download(String channelId, String catalog) {
        Logger.info("appWeb QbaotingAppShare");
        boolean flag = false;
        if (!TextUtils.isEmpty(channelId)){
            if (!TextUtils.isEmpty(homeUrl)){
                com.analytics.agent.CrashReporter.reportEvent(this, "More_Btn_Click");
                flag = true;
            }
        }

        return flag;
    }


    public void initWebView() {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The soft keyboard starts hidden and the window resizes for it, so page inputs stay
        // visible when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (TextUtil.orEmpty(homeUrl).equals("")) {
            homeUrl = "http://m.newsapp.example";
        }

        // The url field only supplies the first title here; the page loaded is homeUrl, and
        // onReceivedTitle later replaces the title.
        if (!TextUtils.isEmpty(url)) {
            setTitle2(url);
        }

        chromeClient = new RootWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setMax(100);
                DebugLog.log("onProgressChanged progress = " + newProgress);
                // Below 100 the bar is shown and updated; at 100 it is filled and hidden, so each
                // new load makes it appear again.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle2(title);
                // Every title received is appended, so a page that reports its title twice adds
                // two entries.
                urlHistory.add(title);
                DebugLog.log("checkMultiUrl onReceivedTitle");
                checkMultiPage();

            }


        };

        webView.setWebChromeClient(chromeClient);

        RootWebViewClient webClient = new RootWebViewClient(this) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                DebugLog.log("onProgressChanged onPageFinished = " + s);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                DebugLog.log("APPWeb url = " + url);
                // Any URL containing the shareImg path is shared as a page snapshot and never
                // loaded.
                if (url.contains("newsapp://app/shareImg?")){
                    shareWebImage(url);
                }else{
                    boolean flag = WebSchemeRedirect.handleWebClick(WebShareActivity.this, Uri.parse(url), null, false, false);
                    if (!flag) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        //不是本站的链接，不注入登录信息
                        String host = Uri.parse(url).getHost();
                        // The header goes only to subdomains. For host m.newsapp.example it is
                        // added, while newsapp.example itself and any other host get none.
                        if (host != null && host.endsWith(".newsapp.example")) {
                            extraHeaders.put("AUTH", LoginChecker.getAuthToken());
                        }
                        view.loadUrl(url, extraHeaders);
                    }
                }

                // Returning true means the WebView never navigates by itself; every link it
                // accepts is loaded through view.loadUrl above.
                return true;

            }

        };
        webView.setWebViewClient(webClient);



        // Exposes this activity's @JavascriptInterface methods, appCtrl_download and js_share_img,
        // to page scripts under the name "tatoutiao".
        webView.addJavascriptInterface(this, "tatoutiao");


        webView.loadUrl(homeUrl);

    }

    @JavascriptInterface
    public boolean js_share_img(int target, String title, String desc, String url, String image, int hasDesc) {
        boolean flag = false;
        // Returns false without sharing when url or image is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(image)){

        }else{
            DebugLog.log("js_share_img = " + image);
            // The first 22 characters of image are skipped and the rest is Base64-decoded into a
            // bitmap. If the decode fails, a toast appears and the method returns false.
            byte[] decodedString = Base64.decode(image.substring(22,image.length()), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            if (bitmap ==null){
                ToastUtil.showToast("图片获取失败");
            }else {
                if (shareUtil == null) {
                    shareUtil = new ShareUtil(this);
                }
                ShareUtil.ShareItem item = new ShareUtil.ShareItem();
                // hasDesc 0 shares the text together with the image; any other value keeps them
                // apart. The method returns true once the bitmap decodes, even when target matches
                // no ShareTarget and nothing is shared.
                if (hasDesc == 0) item.setShareTextTogether(true); else item.setShareTextTogether(false);
                item.setDescription(desc);
                item.setTitle(title);
                item.setShareUrl(url);
                item.setBitmap(bitmap);
                ShareTarget mTarget = ShareTarget.BY_ID.get(target);
                if (mTarget != null) {
                    //发起分享
                    shareUtil.setShareItem(item);
                    shareUtil.share(mTarget, AppEnums.LoginType.QQ);
                }
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a single recorded title the screen closes even if the WebView could go back.
        // Otherwise the page's setPopTime() runs before goBack(). Unlike onKeyDown, this path
        // leaves urlHistory and the title unchanged.
        if (webView.canGoBack()) {
            int count = urlHistory.size() - 1;
            if (count == 0){
                super.onBackPressed();
            }else{
                initViews();
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (shareItem != null) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        webView.destroy();
        System.gc();
    }

    public void onEvent(InviteAcceptedEvent event){
        webView.loadUrl("javascript:reloadPage()");
    }

    /**
     * Reloads the current URL in full, unlike the other two handlers, which ask the page to run
     * its reloadPage().
     */
    public void onEvent(CountHolder event){
        String url = webView.getUrl();
        webView.loadUrl(url);
    }

    /**
     * Triggered by events such as the sticky ProfileUpdatedEvent that EditNickActivity posts after
     * a nickname change; the page refreshes itself rather than being reloaded.
     */
    public void onEvent(ProfileUpdatedEvent event){
        webView.loadUrl("javascript:reloadPage()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            // Example: with titles [A, B, C], C is dropped, the title shows B and the WebView goes
            // back one page. With only [A], the default key handling runs.
            int count = urlHistory.size() - 1;
            boolean flag = false;
            if (count == 0){
                flag = super.onKeyDown(keyCode,event);
            }else{
                urlHistory.remove(urlHistory.size() - 1);
                setTitle2(urlHistory.get(urlHistory.size() - 1));
                initViews();
                webView.goBack();
                DebugLog.log("checkMultiUrl onKeyDown");
                checkMultiPage();
                flag = true;
            }
            return flag;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isAction = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if(webView.canGoBack()) {
                    // Follows the back-key logic, except that a single recorded title, or no back
                    // history at all, finishes the activity directly.
                    int count = urlHistory.size() - 1;
                    if (count == 0){
                        finish();
                        isAction = super.onOptionsItemSelected(item);
                    }else{
                        urlHistory.remove(urlHistory.size() - 1);
                        setTitle2(urlHistory.get(urlHistory.size() - 1));
                        initViews();
                        webView.goBack();
                        DebugLog.log("checkMultiUrl onOptionsItemSelected");
                        checkMultiPage();
                        isAction = true;
                    }
                } else {
                    finish();
                    isAction = true;
                }
                break;
            case R.id.action_share:
                initToolbar();
                isAction = true;
                break;
            default:
                isAction =  super.onOptionsItemSelected(item);
        }
        return isAction;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A share that produced a result is reported once when the user returns. The dialog shows,
        // the page refreshes itself, and the result is cleared so later resumes skip it.
        if (shareUtil != null && shareUtil.getResult() != null) {
            DialogFactory.show(this, shareUtil.getResult(), false);
            reloadPage("");
            shareUtil.clearResult();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back into view, and registering the same
        // subscriber twice makes EventBus throw, so registration is checked first.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }
}
