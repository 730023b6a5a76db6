package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Opens the guide on the first start of this version, otherwise the main screen,
 * handing on the incoming data and push flag, then finishes.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = HeadLineApp.deviceHelper.isFirstOpen() ? GuideActivity.class : MainActivity.class;
        Intent intent = new Intent(this, next);
        intent.setData(getIntent().getData());
        // BlankActivity sends the flag as "ispush"; the guide and main screens read "isPush".
        intent.putExtra("isPush", getIntent().getBooleanExtra("ispush", false));
        startActivity(intent);
        finish();
    }
}
