/*
 * Binds the four icons of activity_select_usertype onto fields inherited from StageSelectActivity
 * and sends their clicks to its onClickView. In onCreate, this instance's injector is made current
 * while this activity registers as its listener and the superclass onCreate runs; then the
 * previous notifier is restored and the layout is set. Setting the layout fires onViewChanged,
 * which looks up the icons, attaches listeners and calls initToolbar. No intent builder is offered
 * for this screen.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectUserTypeActivity_
    extends StageSelectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload fires this notifier, and it calls onViewChanged here.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * registerOnViewChangedListener adds to the current notifier, which is injector only inside
     * the swap in onCreate.
     */
    private void register(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // havingBabyIcon holds pregnancyaleady and aleadyPregnantIcon holds havababy, so a handler
        // that compares views must use these fields rather than go by the ids' wording.
        havingBabyIcon = ((ImageView) viewFinder.findViewById(R.id.pregnancyaleady));
        emmeniaIcon = ((ImageView) viewFinder.findViewById(R.id.only_emmenia));
        pregnancyIcon = ((ImageView) viewFinder.findViewById(R.id.pregnancy));
        aleadyPregnantIcon = ((ImageView) viewFinder.findViewById(R.id.havababy));
        // Icons missing from the layout come back null and get no listener.
        if (pregnancyIcon!= null) {
            pregnancyIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            });
        }
        if (havingBabyIcon!= null) {
            havingBabyIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            });
        }
        if (aleadyPregnantIcon!= null) {
            aleadyPregnantIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            });
        }
        if (emmeniaIcon!= null) {
            emmeniaIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectUserTypeActivity_.this.onClickView(view);
                }

            });
        }
        // The call comes after all four fields are assigned.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 and for a non-repeated back press; super.onKeyDown still gets
        // the event.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps injector current while super.onCreate runs, then restores the previous notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The icon fields stay null until this call binds them.
        setContentView(R.layout.activity_select_usertype);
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

}
