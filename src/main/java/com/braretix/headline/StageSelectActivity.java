/*
 * Shows the stage choices and opens the matching screen for each tapped option. It subscribes to
 * EventBus in onStart if not already subscribed and unsubscribes only in onDestroy, so it stays
 * subscribed while another screen is on top. A CountHolder event, such as the one
 * PregnancyDateActivity posts after saving a date, closes it.
 */
package com.braretix.headline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gardato.aqq.R;
import com.obdeno.common.util.ActivityUtil;
import com.braretix.headline.event.CountHolder;
import de.greenrobot.event.EventBus;

public class StageSelectActivity extends BaseActivity {

    ImageView pregnancyIcon;
    ImageView havingBabyIcon;
    ImageView aleadyPregnantIcon;
    ImageView emmeniaIcon;

    public static void start(Context context) {
        ActivityUtil.startActivity(context, SelectUserTypeActivity_.class, false, null);
    }

    public void initToolbar() {
        setTitle2("设置阶段");
    }

    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.pregnancy:
                PregnancyFragment.start(this);
                break;
            case R.id.havababy:
                HasBabyFragment.start(this);
                break;
            case R.id.pregnancyaleady:
                PregnancyDateActivity.start(this);
                break;
            case R.id.only_emmenia:
                OnlyEmmeniaFragment.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes on any CountHolder, whatever it carries.
     */
    public void onEvent(CountHolder holder) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}
