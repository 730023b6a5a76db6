/*
 * Binds the views of activity_settings onto fields inherited from GeneralSettingsActivity and
 * reads two int extras, "pushStatus" and "coinPushStatus", into msgPushStatus and coinPushStatus.
 * In onCreate, this instance's injector is made current; the activity registers as its listener
 * and injects extras before super.onCreate runs, and then the previous notifier is restored.
 * Setting the layout fires onViewChanged, which looks up fourteen views, sends eight of them to
 * the superclass onClick and calls initToolbar. setIntent injects the extras again, and
 * IntentBuilder writes both keys.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
    extends GeneralSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by the setContentView overloads; this activity is its only listener.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Callers pass the two push states with withPushStatus and withCoinPushStatus before starting.
     */
    public static SettingsActivity_.IntentBuilder createBuilder(Context context) {
        return new SettingsActivity_.IntentBuilder(context);
    }

    /**
     * Extras are in place before super.onCreate, so the superclass can read both push statuses
     * during its startup.
     */
    private void register(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // No extras means a null bundle, and both fields keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is applied on its own, so an intent carrying only "pushStatus" updates
            // msgPushStatus and leaves coinPushStatus unchanged.
            if (extras_.containsKey("pushStatus")) {
                msgPushStatus = extras_.getInt("pushStatus");
            }
            if (extras_.containsKey("coinPushStatus")) {
                coinPushStatus = extras_.getInt("coinPushStatus");
            }
        }
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Any id absent from the layout leaves its field null, and the null checks below skip it.
        fontSizeLayout = ((LinearLayout) viewFinder.findViewById(R.id.ll_fonts));
        cacheSizeText = ((TextView) viewFinder.findViewById(R.id.current_cache_size));
        coinPushSwitch = ((ImageView) viewFinder.findViewById(R.id.coin_push_img));
        shareLayout = ((RelativeLayout) viewFinder.findViewById(R.id.rl_share));
        // Bound as a plain View with no cast, so any view type under clear_cache_area fits.
        clearCacheLayout = viewFinder.findViewById(R.id.clear_cache_area);
        fontSizeText = ((TextView) viewFinder.findViewById(R.id.font_size_tv));
        // coinPushContainer, cacheSizeText, fontSizeText, cacheProgress, coinPushSwitch and
        // msgPushSwitch are only looked up here; no listener is attached to them.
        coinPushContainer = ((LinearLayout) viewFinder.findViewById(R.id.push_layout));
        nightSwitch = ((ImageView) viewFinder.findViewById(R.id.night_img));
        coinPushLayout = ((RelativeLayout) viewFinder.findViewById(R.id.coin_push));
        nightLayout = ((RelativeLayout) viewFinder.findViewById(R.id.night_layout));
        msgPushLayout = ((RelativeLayout) viewFinder.findViewById(R.id.rl_push));
        aboutLayout = ((RelativeLayout) viewFinder.findViewById(R.id.rl_about));
        cacheProgress = ((ProgressBar) viewFinder.findViewById(R.id.progressbar));
        msgPushSwitch = ((ImageView) viewFinder.findViewById(R.id.iv_push));
        // All eight listeners forward to the same onClick, which must tell the rows apart by the
        // view it receives.
        if (msgPushLayout!= null) {
            msgPushLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (aboutLayout!= null) {
            aboutLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (clearCacheLayout!= null) {
            clearCacheLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (nightLayout!= null) {
            nightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        // nightLayout and nightSwitch both get listeners, so a tap on the switch reaches onClick
        // with the switch itself rather than the row.
        if (nightSwitch!= null) {
            nightSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (shareLayout!= null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (fontSizeLayout!= null) {
            fontSizeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        if (coinPushLayout!= null) {
            coinPushLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }

            });
        }
        // Comes last so toolbar setup sees every bound field.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first, non-repeated back press also calls onBackPressed; the event
        // still reaches super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping injector in makes register and any registration during super.onCreate attach to
        // this instance; the previous notifier is restored right after.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The fourteen view fields stay null until this call binds them.
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-applies only the extras present in the new intent, for example updating
        // coinPushStatus while msgPushStatus keeps its value when "pushStatus" is missing.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingsActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Chooses supportFragment first, then fragment, then context; a context that is not an
            // Activity gets a plain start with no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Fragments receive lastOptions only from JELLY_BEAN on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat handles passing the options bundle across versions
                        // itself.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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

        /**
         * Stores an int under "pushStatus", the key injectExtras reads into msgPushStatus.
         */
        public SettingsActivity_.IntentBuilder withPushStatus(int pushStatus) {
            return super.extra("pushStatus", pushStatus);
        }

        /**
         * Stores an int under "coinPushStatus", which injectExtras reads into coinPushStatus.
         */
        public SettingsActivity_.IntentBuilder withCoinPushStatus(int coinPushStatus) {
            return super.extra("coinPushStatus", coinPushStatus);
        }

    }

}
