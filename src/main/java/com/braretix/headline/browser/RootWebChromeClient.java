package com.braretix.headline.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web views. It answers a page's file input by opening a picker; the
 * activity hands the picker's result back through handleActivityResult.
 */
public class RootWebChromeClient extends WebChromeClient {

    private static final int REQUEST_FILE_CHOOSER = 0x7f01;

    private Context context;
    private ValueCallback<Uri[]> filePathCallback;

    public RootWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (!(context instanceof Activity)) {
            return false;
        }
        try {
            ((Activity) context).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        filePathCallback = callback;
        return true;
    }

    /**
     * Passes the picked files to the page; a cancelled pick passes null, which lets the page ask
     * again.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
