/*
 * Shows the current font size on a seek bar that snaps to four stops, and lets the user change it
 * by dragging or by tapping a size label; it also toggles night mode and opens the error report
 * screen. Size changes are written through HeadLineApp.deviceHelper and passed to the optional
 * listener while the dialog stays open. Night mode changes are stored, announced with a sticky
 * NightModeChangedEvent and reflected in the toggle's icon and label.
 */
package com.braretix.headline.widget;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.ReportErrorActivity;
import com.braretix.headline.event.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums.ImageSize;

/**
 * Bottom sheet with a four-stop font size slider, shortcut size labels, a night mode toggle and a
 * feedback entry. Call initDialog() before show() or setChromeHidden(), because every view field
 * stays null until initViews runs.
 */
public class FontSizeDialog extends Dialog implements View.OnClickListener {
    /**
     * Seek bar positions of the four stops; the snapping thresholds in onStopTrackingTouch fall
     * between them.
     */
    private int smallProgress = 3;
    private int middleProgress = 33;
    private int bigProgress = 63;
    private int bigMostProgress = 95;

    /**
     * Kept so applyNightMode can reapply brightness on the host activity after a toggle.
     */
    private BaseActivity activity;

    private TextView smallTv, middleTv, bigTv, bigMostTv,nightTv;
    private TextView cancelTv;
    private LinearLayout nightLayout,feedbackLayout;
    private LinearLayout nightRootLayout;
    private SeekBar fontSeekBar;
    private View lineMid;

    private OnFontSizeChangeListener listener;

    /**
     * Passed to the report screen when the feedback row is tapped.
     */
    private String articleId;

    public FontSizeDialog(BaseActivity context, String articleId, OnFontSizeChangeListener listener, int theme) {
        super(context, theme);
        activity = context;
        this.listener = listener;
        this.articleId = articleId;
    }

    /**
     * The toggle shows the mode the user can switch to: the day-mode icon and label while night
     * mode is on, the night-mode ones otherwise. setBounds with the drawable's minimum size is
     * required because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing
     * without bounds.
     */
    private void applyNightMode(BaseActivity activity, boolean withBrightness) {
        // initDialog passes false, so only a real toggle touches brightness.
        if (withBrightness) {
            activity.applyBrightness();
        }

        if (HeadLineApp.deviceHelper.isNightMode()) {
            Drawable zhong = getContext().getResources().getDrawable(R.drawable.rijianmoshi_selector);
            zhong.setBounds(0, 0, zhong.getMinimumWidth(), zhong.getMinimumHeight());
            nightTv.setCompoundDrawables(null, zhong, null, null);
            nightTv.setText("日间模式");
        } else {
            Drawable zhong = getContext().getResources().getDrawable(R.drawable.yejianmoshi_selector);
            zhong.setBounds(0, 0, zhong.getMinimumWidth(), zhong.getMinimumHeight());
            nightTv.setCompoundDrawables(null, zhong, null, null);
            nightTv.setText("夜间模式");
        }
    }

    private void initViews() {
        setContentView(R.layout.article_more_layout);
        nightRootLayout = (LinearLayout) findViewById(R.id.night_root_layout);
        lineMid = findViewById(R.id.lineMid);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        smallTv = (TextView) findViewById(R.id.small_tv);
        middleTv = (TextView) findViewById(R.id.middle_tv);
        bigTv = (TextView) findViewById(R.id.big_tv);
        bigMostTv = (TextView) findViewById(R.id.big_most_tv);
        smallTv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        bigMostTv.setOnClickListener(this);
        bigTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        fontSeekBar = (SeekBar) findViewById(R.id.font_seek_bar);
        nightTv = (TextView) findViewById(R.id.night_tv);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        nightLayout = (LinearLayout) findViewById(R.id.night_layout);
        nightLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the release acts, so the size does not change while dragging. The bar then
            // snaps to a stop and that size is stored and reported: 0 to 22 gives small (3), 23 to
            // 49 middle (33), 50 to 78 big (63), 79 and up biggest (95). Example: a release at 60
            // snaps to 63 and stores BIG.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int endProgress = seekBar.getProgress();
                if (endProgress >= 50) {
                    if (endProgress <= 78) {
                        // setProgress here fires onProgressChanged with fromUser false, which does
                        // nothing, so snapping does not loop back.
                        seekBar.setProgress(bigProgress);
                        HeadLineApp.deviceHelper.setFontSize(ImageSize.BIG.code);
                        if (listener != null) {
                            listener.onFontSizeChanged(ImageSize.BIG);
                        }
                    } else {
                        seekBar.setProgress(bigMostProgress);
                        HeadLineApp.deviceHelper.setFontSize(ImageSize.BIGMOST.code);
                        if (listener != null) {
                            listener.onFontSizeChanged(ImageSize.BIGMOST);
                        }
                    }
                } else {
                    if (endProgress <= 22) {
                        seekBar.setProgress(smallProgress);
                        HeadLineApp.deviceHelper.setFontSize(ImageSize.SMALL.code);
                        if (listener != null) {
                            listener.onFontSizeChanged(ImageSize.SMALL);
                        }
                    } else {
                        seekBar.setProgress(middleProgress);
                        HeadLineApp.deviceHelper.setFontSize(ImageSize.MIDDLE.code);
                        if (listener != null) {
                            listener.onFontSizeChanged(ImageSize.MIDDLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the stored code back to a stop; a code missing from ImageSize.byCode puts the bar at
     * the middle stop without writing anything back.
     */
    private void selectCurrentFontSize() {
        int currentSize = HeadLineApp.deviceHelper.getFontSize();
        ImageSize fontSize = ImageSize.byCode.get(currentSize);

        if (fontSize != null) {
            switch (fontSize) {
                case SMALL:
                    fontSeekBar.setProgress(smallProgress);
                    break;
                case MIDDLE:
                    fontSeekBar.setProgress(middleProgress);
                    break;
                case BIG:
                    fontSeekBar.setProgress(bigProgress);
                    break;
                case BIGMOST:
                    fontSeekBar.setProgress(bigMostProgress);
                    break;
            }
        } else {
            fontSeekBar.setProgress(middleProgress);
        }
    }

    /**
     * Order matters: the views must exist before the bar is positioned and the night label set,
     * and brightness is left alone on first display.
     */
    public void initDialog() {
        initViews();
        selectCurrentFontSize();
        applyNightMode(activity, false);
    }

    /**
     * Hides or shows the night root layout and the middle divider together.
     */
    public void setChromeHidden(boolean hidden) {
        if (hidden) {
            nightRootLayout.setVisibility(View.GONE);
            lineMid.setVisibility(View.GONE);
        } else {
            nightRootLayout.setVisibility(View.VISIBLE);
            lineMid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.night_layout: {
                // Flips the stored flag, then posts a sticky event so that subscribers registering
                // later still receive the latest change, then updates the toggle and brightness.
                boolean isNightMode = !HeadLineApp.deviceHelper.isNightMode();
                HeadLineApp.deviceHelper.setNightMode(isNightMode);

                de.greenrobot.event.EventBus.getDefault().postSticky(new NightModeChangedEvent());

                applyNightMode(activity, true);
                break;
            }
            case R.id.feedback_layout: {
                // Opens the report screen for this article and closes the dialog.
                ReportErrorActivity.start(getContext(),articleId);
                dismiss();
                break;
            }
            // Size labels move the bar to the matching stop and apply the size the way a drag
            // would, but leave the dialog open.
            case R.id.small_tv: {
                fontSeekBar.setProgress(smallProgress);
                HeadLineApp.deviceHelper.setFontSize(ImageSize.SMALL.code);
                if (listener != null) {
                    listener.onFontSizeChanged(ImageSize.SMALL);
                }
                break;
            }
            case R.id.middle_tv: {
                fontSeekBar.setProgress(middleProgress);
                HeadLineApp.deviceHelper.setFontSize(ImageSize.MIDDLE.code);
                if (listener != null) {
                    listener.onFontSizeChanged(ImageSize.MIDDLE);
                }
                break;
            }
            case R.id.big_tv: {
                fontSeekBar.setProgress(bigProgress);
                HeadLineApp.deviceHelper.setFontSize(ImageSize.BIG.code);
                if (listener != null) {
                    listener.onFontSizeChanged(ImageSize.BIG);
                }
                break;
            }
            case R.id.big_most_tv: {
                fontSeekBar.setProgress(bigMostProgress);
                HeadLineApp.deviceHelper.setFontSize(ImageSize.BIGMOST.code);
                if (listener != null) {
                    listener.onFontSizeChanged(ImageSize.BIGMOST);
                }
                break;
            }
            // Only cancel and feedback close this dialog.
            case R.id.cancel_tv: {
                dismiss();
                break;
            }
        }
    }

    public interface OnFontSizeChangeListener {
        void onFontSizeChanged(ImageSize size);
    }

}
