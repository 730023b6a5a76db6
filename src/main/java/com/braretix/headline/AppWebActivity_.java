/*
 * Concrete subclass of WebShareActivity that wires its views and intent extras at runtime and
 * offers a builder for launching it. onCreate first installs this activity's notifier, so the
 * listener added in setupAnnotations lands on it. It then reads the extras, runs the parent
 * onCreate, restores the prior notifier and sets the layout. Each setContentView overload notifies
 * the listener, which finds the web view and progress bar and calls initWebView. Callers build the
 * launch intent with builder(context) and the setters on IntentBuilder.
 */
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
    extends WebShareActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Holds this activity as listener once setupAnnotations has run; each setContentView overload
     * calls notifyViewChanged on it, so onViewChanged runs only after a content view exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Chain shareItem, title and url on the returned builder, then start it.
     */
    public static AppWebActivity_.IntentBuilder builder(Context context) {
        return new AppWebActivity_.IntentBuilder(context);
    }

    /**
     * Must run while annotationHelper is the installed notifier, because the static register call
     * adds the listener to whichever notifier is current.
     */
    private void setupAnnotations(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        injectExtras();
    }

    /**
     * Copies only keys that are present, so a field keeps its earlier value when its key is
     * missing; a null extras bundle leaves all three fields untouched.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mShareItem")) {
                // The value under "mShareItem" must be a ShareUtil.ShareItem, otherwise the cast
                // throws ClassCastException.
                this.shareItem = ((ShareUtil.ShareItem) extras_.getSerializable("mShareItem"));
            }
            if (extras_.containsKey("mTitle")) {
                // The string set through IntentBuilder.title, keyed "mTitle", is stored in the url
                // field.
                this.url = extras_.getString("mTitle");
            }
            if (extras_.containsKey("url")) {
                // The string set through IntentBuilder.url, keyed "url", is stored in homeUrl.
                this.homeUrl = extras_.getString("url");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        this.webView = ((RootWebView) finder.findViewById(R.id.wvWeb));
        this.progressBar = ((ProgressBar) finder.findViewById(R.id.webLoading));
        // Runs only after both view fields are assigned, so initWebView can use them.
        this.initWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back after the
        // parent onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        setupAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the old notifier is restored, but setContentView notifies annotationHelper
        // directly, so onViewChanged still fires.
        setContentView(R.layout.app_web_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from SDK 5 on, so below that a first Back press (repeat count
        // 0) is routed to it here; super still receives the key.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged see the new view
        // hierarchy.
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so shareItem, url and homeUrl follow the replacement intent; keys it
        // lacks leave the old values.
        injectExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<AppWebActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AppWebActivity_.class);
        }

        public AppWebActivity_.IntentBuilder shareItem(ShareUtil.ShareItem shareItem) {
            return super.extra("mShareItem", shareItem);
        }

        public AppWebActivity_.IntentBuilder title(String title) {
            return super.extra("mTitle", title);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, an Activity
         * context through ActivityCompat, or else a plain startActivity, which carries no request
         * code. Platform calls pass lastOptions only on Jelly Bean or later, where the overloads
         * taking options exist.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public AppWebActivity_.IntentBuilder url(String url) {
            return super.extra("url", url);
        }

    }

}
