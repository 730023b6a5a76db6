package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

/**
 * Binds the views of activity_select_emmenia onto fields inherited from OnlyEmmeniaFragment and
 * sends the three row clicks and submit to its onClick.
 */
public final class SelectOnlyEmmeniaActivity_ extends OnlyEmmeniaFragment implements d.a.a.b.a_2, d.a.a.b.b_2 {

    private final d.a.a.b.c_2 injectionHelper = new d.a.a.b.c_2();

    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    public static SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder intentBuilder(Context context) {
        return new SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder(context);
    }

    @Override
    public void a(d.a.a.b.a_2 finder) {
        // A view missing from the layout leaves its field null and gets no listener.
        timeText = (TextView) finder.findViewById(R.id.time);
        submitButton = (TextView) finder.findViewById(R.id.submit);
        daynumText = (TextView) finder.findViewById(R.id.daynum_tv);
        intervalText = (TextView) finder.findViewById(R.id.terval);
        intervalLayout = (LinearLayout) finder.findViewById(R.id.terval_layout);
        daynumLayout = (LinearLayout) finder.findViewById(R.id.daynum_layout);
        timeLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
        if (timeLayout!=null) {
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (daynumLayout!=null) {
            daynumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (intervalLayout!=null) {
            intervalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (submitButton!=null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        // Runs only after every field has been bound.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by this call is restored once super.onCreate returns, limiting the
        // swap to initInjection and super.onCreate.
        d.a.a.b.c_2 previousInjector = d.a.a.b.c_2.a(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousInjector);
        // Content is set after super.onCreate, and each setContentView override rebinds the views.
        setContentView(R.layout.activity_select_emmenia);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the check is below 5, a first back press without repeats calls onBackPressed;
        // super.onKeyDown still runs afterwards.
        if (d.a.a.a_2.a() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Rebinding after every variant keeps the fields matching the current content.
        super.setContentView(layoutResId);
        injectionHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((d.a.a.b.a_2) this);
    }

    /**
     * a(requestCode) prefers the support fragment, then the framework fragment, then an Activity,
     * and last a plain Context.
     */
    public static class EmmeniaIntentBuilder extends d.a.a.a.a_2<SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EmmeniaIntentBuilder(Context context) {
            super(context, SelectOnlyEmmeniaActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                // Fragment.startActivityForResult with an options Bundle needs Jelly Bean (API 16)
                // or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    fragment.startActivityForResult(c, requestCode);
                }
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A non-Activity Context gets no result back, so requestCode is not used.
                b.startActivity(c, a);
            } else {
                b.startActivity(c);
            }
        }
    }
}
