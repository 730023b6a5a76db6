/*
 * Row view with a check image, a name and a divider, which are found among its inflated children
 * in onFinishInflate. It must therefore be inflated from a layout containing those ids before
 * setItem or hideDivider is called. A click anywhere on the row flips the checked state, reports
 * it with the row's position to the optional listener, then swaps the image.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

public class checkItemLayout extends LinearLayout {


    /**
     * Reported to the listener; 0 until setItem is called.
     */
    private int position;

    private ImageView checkImage;
    private TextView nameText;
    private View divider;
    private OnCheckListener checkListener;

    /**
     * Starts false and changes only on clicks; the image is first set on the first click, so until
     * then the row shows whatever the layout gives.
     */
    private boolean checked;

    public checkItemLayout(Context context) {
        super(context);
    }

    public checkItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public checkItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateCheckImage() {
        if (checked) {
            checkImage.setImageResource(R.mipmap.yixuanze3x);
        } else {
            checkImage.setImageResource(R.mipmap.danxuananniu);
        }
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void setItem(int position, String name) {
        this.position = position;
        nameText.setText(name);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkImage = (ImageView) findViewById(R.id.check_img);
        nameText = (TextView) findViewById(R.id.name_tv);
        divider = findViewById(R.id.line);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the new state before the image is updated.
                checked = !checked;

                if (checkListener != null) {
                    checkListener.onCheckChanged(checked, position);
                }

                updateCheckImage();
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean isChecked, int position);
    }
}
