/*
 * Routes an incoming link or push notification, then closes itself at once. The target is the
 * intent's data URI; when that is absent, a "Push_Url" or "url" extra is used, and the launch
 * counts as a push. If no activity is counted as open, the URI goes to WelcomeActivity; otherwise
 * it goes straight to WebSchemeRedirect.
 */
package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 用于启动页面的空白Activity
 */
public class BlankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        HeadLineApp app = (HeadLineApp)getApplication();
        Uri uri = getIntent().getData();
        boolean isPush = false;

        if (uri == null && bundle != null) {
            String url = null;
            url = bundle.getString("Push_Url");
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
            // isPush becomes true whenever the data URI is missing and extras exist, even if
            // neither URL extra is set; with no URL the activity then just finishes.
            isPush = true;
        }

        if (uri != null) {
            // A count of zero or less means no activity is counted as open, so the welcome screen
            // receives the URI and the push flag instead of a direct redirect.
            if (HeadLineApp.getInstance().getActivityCount() <= 0) {
                Intent mainIntent = new Intent();
                mainIntent.setData(uri);
                mainIntent.putExtra("ispush", isPush);
                mainIntent.setClass(this, WelcomeActivity.class);
                startActivity(mainIntent);
            } else {
                WebSchemeRedirect.handleWebClick(this, uri, bundle, true, false, isPush);
            }
            finish();
        } else {
            finish();
        }

    }
}
