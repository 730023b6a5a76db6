package com.braretix.headline;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;

/**
 * Generated subclass that binds the loading, tab and pager views and then runs initViews3.
 * Deprecated.
 */
@Deprecated
public final class ExchangeMoneyActivity_
    extends ExchangeActivity
    implements d.a.a.b.a_2, d.a.a.b.b_2
{

    private final d.a.a.b.c_2 viewHelper = new d.a.a.b.c_2();

    private void initInjection(Bundle savedInstanceState) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    @Override
    public void a(d.a.a.b.a_2 viewFinder) {
        loadingLayout = ((LoadingLayout) viewFinder.findViewById(R.id.loading_frame));
        tabLayout = ((TabLayout) viewFinder.findViewById(R.id.pager_tab));
        viewPager = ((ViewPager) viewFinder.findViewById(R.id.vp));
        // Runs only after all three view fields are assigned.
        initViews3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is passed back after super.onCreate, so the swap covers only that
        // call.
        d.a.a.b.c_2 previousViewInjector = d.a.a.b.c_2.a(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.b.c_2.a(previousViewInjector);
        setContentView(R.layout.activity_exchange_money);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed runs here only when the static check is below 5 and the key is not
        // repeating. super still gets the event.
        if ((d.a.a.a_2.a()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first so the layout is in place before viewHelper gets this activity. All
        // three overloads match.
        super.setContentView(layoutResID);
        viewHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a((d.a.a.b.a_2) this);
    }

}
