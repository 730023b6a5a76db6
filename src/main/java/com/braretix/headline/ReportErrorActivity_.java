/*
 * Extends ReportErrorActivity with intent-extra injection, view lookup and a static builder. The
 * "ArticleId" extra is copied into itemId before the parent onCreate and again on setIntent.
 * onCreate then sets the report layout, and each setContentView override fires the notifier, so
 * onViewChanged assigns the text, scroll and seven option fields, binds the submit click to the
 * activity's onClick and calls initToolbar.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.checkItemLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportErrorActivity_
    extends ReportErrorActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static ReportErrorActivityBuilder newBuilder(Context context_) {
        return new ReportErrorActivityBuilder(context_);
    }

    /**
     * With no extras or no ArticleId key, itemId keeps whatever value it already had.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ArticleId")) {
                itemId = extras_.getString("ArticleId");
            }
        }
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to the current notifier, so injector is made
        // current while the parent onCreate runs and the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout after super.onCreate triggers onViewChanged through the
        // setContentView override.
        setContentView(R.layout.activity_report_error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key handling for API levels below 5, where the platform does not call
        // onBackPressed: a first press, not a held repeat, calls it here, and the event always
        // reaches super too.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup returns null if the layout lacks that id; only the submit view is
        // null-checked here because it is the only one given a listener.
        option7 = ((checkItemLayout) finder.findViewById(R.id.code7_layout));
        option4 = ((checkItemLayout) finder.findViewById(R.id.code4_layout));
        submitView = ((TextView) finder.findViewById(R.id.submit_tv));
        contentEdit = ((EditText) finder.findViewById(R.id.input_edit));
        scrollView = ((ScrollView) finder.findViewById(R.id.root_layout));
        option2 = ((checkItemLayout) finder.findViewById(R.id.code2_layout));
        option5 = ((checkItemLayout) finder.findViewById(R.id.code5_layout));
        option1 = ((checkItemLayout) finder.findViewById(R.id.code1_layout));
        option6 = ((checkItemLayout) finder.findViewById(R.id.code6_layout));
        option3 = ((checkItemLayout) finder.findViewById(R.id.code3_layout));
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Delegates to the activity's own onClick method with the submit view.
                    ReportErrorActivity_.this.onClick(view);
                }

            });
        }
        // Comes last, once all ten view fields hold their lookups (or null).
        initToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View container) {
        super.setContentView(container);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View container, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(container, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacement intent updates itemId.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class ReportErrorActivityBuilder
        extends ActivityIntentBuilder<ReportErrorActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ReportErrorActivityBuilder(Context context_) {
            super(context_, ReportErrorActivity_.class);
        }

        /**
         * The key must match the "ArticleId" that injectExtras reads.
         */
        public ReportErrorActivityBuilder withArticleId(String articleId) {
            return super.extra("ArticleId", articleId);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context,
            // and otherwise plain startActivity without a request code, so no result returns.
            // Options are passed only from Jelly Bean on, where the Bundle overloads exist.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent);
                        } else {
                            context.startActivity(intent, lastOptions);
                        }
                    }
                }
            }
        }

    }

}
