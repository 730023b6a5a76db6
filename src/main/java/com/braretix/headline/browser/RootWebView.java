/*
 * A WebView that configures itself from every constructor: JavaScript, zoom with a wide viewport,
 * form saving, storage, geolocation and app cache under private app directories, and its own view
 * and chrome clients. Both loadUrl forms go through the header-taking overload. That overload adds
 * a channel header to every load and an AUTH header for the app's hosts, and marks app URLs with
 * isapp=1. The view also forwards scroll changes to an optional listener and records the clients
 * it is given.
 */
package com.braretix.headline.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braretix.headline.AppConfig;
import com.braretix.headline.utils.LoginChecker;

import java.util.HashMap;
import java.util.Map;

public class RootWebView extends WebView {
    /**
     * Both client fields are filled by the overridden setters, including the calls made in
     * initSettings.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * Read in initSettings before this class changes any setting. It is returned unchanged by
     * getDefaultUserAgent.
     */
    private String userAgent;

    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public RootWebView(Context context) {
        super(context);
        this.initSettings(context);
    }

    public RootWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSettings(context);
    }

    public RootWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSettings(context);
    }

    @TargetApi(11)
    private void initApi11() {
    }

    private void initSettings(Context context) {
        this.initApi11();
        WebSettings settings = this.getSettings();

        userAgent = settings.getUserAgentString();

        this.configureStorage(settings);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setLightTouchEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(false);
        // setPluginState or its enum may be absent on some platform versions. Any failure is only
        // printed, so construction continues.
        try {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These go through the overridden setters, so the client fields are filled as well.
        this.setWebViewClient(new RootWebViewClient(context));
        this.setWebChromeClient(new RootWebChromeClient(context));
    }

    private void configureStorage(WebSettings settings) {
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // getDir creates each private directory if it does not exist yet.
        String databasePath = this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        String geolocationDatabasePath = this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
        String cacheDirPath = this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(geolocationDatabasePath);
        settings.setDatabasePath(databasePath);
        settings.setAppCachePath(cacheDirPath);
    }

    @Override
    public void destroy() {
        // The view leaves its parent before destruction, and any error from super.destroy is
        // printed, not thrown.
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        try {
            super.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public String getDefaultUserAgent() {
        return this.userAgent;
    }

    @Override
    public void loadUrl(String url) {
        // Passes an empty map so the one-argument form also gets the added headers.
        this.loadUrl(url, new HashMap());
    }

    @Override
    public void loadUrl(String url, Map<String, String> params) {
        // A null map is allowed. A given map is changed in place, so the caller's map gains these
        // entries.
        if (params == null) {
            params = new HashMap();
        }

        // WebView sends this map as extra HTTP request headers.
        params.put("channel", AppConfig.ServerConfig.defaultChannel);

        // the auth token is only sent to the app's own hosts
        String host = Uri.parse(url).getHost();
        // A relative or unparsable URL yields a null host, so no AUTH header is added.
        if (host != null && host.endsWith(".newsapp.example")) {
            params.put("AUTH", LoginChecker.getAuthToken());
        }

        try {
            // This check matches the suffix anywhere in the URL, not just the host. A matching URL
            // ending in /p gains ?isapp=1, one ending in ?id=3 gains &isapp=1, and one that
            // already holds isapp=1 is left as is.
            if (url.contains(".newsapp.example")) {
                if (!url.contains("isapp=1")) {
                    if (url.contains("?")) {
                        url = url + "&isapp=1";
                    } else {
                        url = url + "?isapp=1";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.loadUrl(url, params);
    }

    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called before the platform's own scroll handling runs.
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        this.webChromeClient = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.webViewClient = client;
    }

}
