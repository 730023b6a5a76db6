package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.gardato.aqq.R;
import com.braretix.headline.browser.RootWebView;
import com.braretix.headline.utils.share.ShareUtil;

public final class AppWebActivity_
    extends AppWebActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 annotationHelper = new d.a.a.b.c_2();

    public static AppWebActivity_.IntentBuilder builder(Context context) {
        return new AppWebActivity_.IntentBuilder(context);
    }

    private void setupAnnotations(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
        initToolbar();
    }

    private void initToolbar() {
        // Only keys present in the extras overwrite fields, so a new intent without a key keeps
        // the old value. The keys must match the ones IntentBuilder writes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mShareItem")) {
                this.shareItem = ((ShareUtil.ShareItem) extras_.getSerializable("mShareItem"));
            }
            if (extras_.containsKey("mTitle")) {
                this.url = extras_.getString("mTitle");
            }
            if (extras_.containsKey("url")) {
                this.homeUrl = extras_.getString("url");
            }
        }
    }

    @Override
    public void a(d.a.a.b.a_2 finder) {
        this.webView = ((RootWebView) finder.findViewById(R.id.wvWeb));
        this.progressBar = ((ProgressBar) finder.findViewById(R.id.webLoading));
        // Runs after both views are assigned; either one is null if the layout lacks its id.
        this.initWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupAnnotations reads the extras before super.onCreate, so the base class already sees
        // them. The previous helper is restored afterwards.
        d.a.a.b.c_2 previousHelper = d.a.a.b.c_2.a(annotationHelper);
        setupAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousHelper);
        setContentView(R.layout.app_web_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) calls onBackPressed, and the key event still goes on
        // to super.
        if (d.a.a.a_2.a() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so the layout is in place when annotationHelper receives
        // this activity.
        annotationHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacement intent updates the fields.
        super.setIntent(newIntent);
        initToolbar();
    }

    public static class IntentBuilder
        extends d.a.a.a.a_2<AppWebActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AppWebActivity_.class);
        }

        public AppWebActivity_.IntentBuilder shareItem(ShareUtil.ShareItem shareItem) {
            return super.a("mShareItem", shareItem);
        }

        public AppWebActivity_.IntentBuilder title(String title) {
            return super.a("mTitle", title);
        }

        @Override
        public void a(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context.
            // Any other context starts without a request code, so no result comes back.
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that take a third options argument exist only from API 16.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

        public AppWebActivity_.IntentBuilder url(String url) {
            return super.a("url", url);
        }

    }

}
