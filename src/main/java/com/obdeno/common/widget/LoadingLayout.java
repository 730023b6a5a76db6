package com.obdeno.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay laid over a screen's content while it loads. It shows a spinner while loading, a message
 * (with a picture for an empty result) when loading failed or found nothing, and hides itself once
 * the content is shown. The failed view is the retry button: callers set its click listener.
 */
public class LoadingLayout extends FrameLayout {

    public enum Status {
        LOADING, CONTENT, FAILED, EMPTY
    }

    private ProgressBar progressBar;
    private LinearLayout failedView;
    private ImageView failedImage;
    private TextView failedText;
    private Status status;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so taps on the overlay never reach the content underneath.
        setClickable(true);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        failedView = new LinearLayout(context);
        failedView.setOrientation(LinearLayout.VERTICAL);
        failedView.setGravity(Gravity.CENTER);
        failedImage = new ImageView(context);
        failedView.addView(failedImage);
        failedText = new TextView(context);
        failedText.setGravity(Gravity.CENTER);
        failedText.setTextColor(Color.GRAY);
        failedText.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        failedView.addView(failedText);
        addView(failedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        showLoading();
    }

    public View getFailedView() {
        return failedView;
    }

    public Status getStatus() {
        return status;
    }

    public void showLoading() {
        show(Status.LOADING);
    }

    /**
     * Hides the overlay, so the content underneath shows.
     */
    public void showContent() {
        show(Status.CONTENT);
    }

    /**
     * Shows msg with the tap-to-retry hint; the code is only the server's status and is not shown.
     */
    public void showError(String msg, int code) {
        failedImage.setVisibility(View.GONE);
        failedText.setText((TextUtils.isEmpty(msg) ? "加载失败" : msg) + "\n点击重试");
        show(Status.FAILED);
    }

    /**
     * Shows the picture and the message of an empty result, in the failed view.
     */
    public void showEmpty(int imageRes, String msg) {
        failedImage.setImageResource(imageRes);
        failedImage.setVisibility(View.VISIBLE);
        failedText.setText(msg);
        show(Status.EMPTY);
    }

    private void show(Status status) {
        this.status = status;
        setVisibility(status == Status.CONTENT ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        failedView.setVisibility(status == Status.FAILED || status == Status.EMPTY ? View.VISIBLE : View.GONE);
    }
}
