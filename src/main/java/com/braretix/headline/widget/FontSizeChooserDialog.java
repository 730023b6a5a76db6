/*
 * Dialog offering four font sizes plus cancel. initViews sets the content view and click handlers,
 * so it must run before the dialog is shown. Picking a size tells the optional listener, stores
 * the size's code through HeadLineApp.deviceHelper and closes the dialog; the blank area and
 * cancel only close it.
 */
package com.braretix.headline.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.utils.AppEnums.ImageSize;

public class FontSizeChooserDialog extends Dialog implements View.OnClickListener {
    private OnFontSizeSelectedListener listener = null;

    public FontSizeChooserDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OnFontSizeSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnFontSizeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every option, the blank area and cancel route to this dialog's onClick.
     */
    public void initViews() {
        setContentView(R.layout.change_font_size_layout);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_small).setOnClickListener(this);
        findViewById(R.id.tv_mid).setOnClickListener(this);
        findViewById(R.id.tv_big).setOnClickListener(this);
        findViewById(R.id.tv_huge).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_blank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For each size, the listener is called before the code is stored and the dialog
        // dismissed; a null listener only skips the notification.
        switch (v.getId()) {
            case R.id.tv_small: {
                if (listener != null) {
                    listener.onFontSizeSelected(ImageSize.SMALL);
                }
                HeadLineApp.deviceHelper.setFontSize(ImageSize.SMALL.code);
                dismiss();
                break;
            }
            case R.id.tv_mid: {
                if (listener != null) {
                    listener.onFontSizeSelected(ImageSize.MIDDLE);
                }
                HeadLineApp.deviceHelper.setFontSize(ImageSize.MIDDLE.code);
                dismiss();
                break;
            }
            case R.id.tv_big: {
                if (listener != null) {
                    listener.onFontSizeSelected(ImageSize.BIG);
                }
                HeadLineApp.deviceHelper.setFontSize(ImageSize.BIG.code);
                dismiss();
                break;
            }
            // The tv_huge option maps to ImageSize.BIGMOST.
            case R.id.tv_huge: {
                if (listener != null) {
                    listener.onFontSizeSelected(ImageSize.BIGMOST);
                }
                HeadLineApp.deviceHelper.setFontSize(ImageSize.BIGMOST.code);
                dismiss();
                break;
            }
            // Tapping the blank area closes the dialog like cancel, without changing the size.
            case R.id.tv_blank:
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
        }
    }

    public interface OnFontSizeSelectedListener {
        void onFontSizeSelected(ImageSize target);
    }
}
