package com.braretix.headline.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's web views. Web links load in the same view through its loadUrl,
 * so a RootWebView adds its headers to them; other schemes (tel:, mailto:, market:, ...) go to
 * the app that handles them.
 */
public class RootWebViewClient extends WebViewClient {

    private Context context;

    public RootWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            view.loadUrl(url);
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // No app takes this scheme: the link does nothing.
            }
        }
        return true;
    }
}
