/*
 * Builds an expandable list row by inflating an item layout into this LinearLayout and caching its
 * child views. A tap on the main row shows or hides the description section and swaps the arrow
 * image to match. setText fills the name, hint and description and records a position. That
 * position is passed to the listener registered through setItemClickListener when the row expands.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

public class TaskRewardLinearLayout extends LinearLayout {


    LinearLayout ll_desc;
    TextView tv_name;
    TextView tv_hint;
    TextView tv_desc;
    ImageView iv_arrow;
    RelativeLayout rl_main;
    /**
     * May stay null; the click handler checks it before calling.
     */
    private ClickListener mListener;

    private static final String TAG = "TaskRewardLinearLayout";

    public TaskRewardLinearLayout(Context context) {
        this(context, null);
    }

    public TaskRewardLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskRewardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain here, so every construction path inflates and binds the
        // child views before any setter can run.
        initUi();
    }

    private void initUi() {

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated views children of this layout, which is why the
        // findViewById calls below can find them.
        mInflater.inflate(R.layout.view_taskreward_item, this, true);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        // Toggles the description; only expanding notifies the listener
        rl_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as collapsed, so a description that is VISIBLE or INVISIBLE is
                // hidden on the tap.
                if (ll_desc.getVisibility() == View.GONE) {
                    ll_desc.setVisibility(VISIBLE);
                    iv_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.arrow_up2));
                    if (mListener != null) {
                        mListener.onClick(v, mPosition);
                    }
                } else {
                    ll_desc.setVisibility(View.GONE);
                    iv_arrow.setImageDrawable(getResources().getDrawable(R.mipmap.arrow_down2));
                }
            }
        });
    }

    /**
     * Stays 0 until setText is called, so an expand before that reports position 0.
     */
    private int mPosition;

    public void setItemClickListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * The position is stored for the click callback; name, hint and desc fill the name, hint and
     * description.
     */
    public void setText(int position, String name, String hint, String desc) {
        mPosition = position;

        tv_name.setText(name);
        tv_hint.setText(hint);
        tv_desc.setText(desc);
    }


    /**
     * The view passed is the tapped rl_main, and the position is whatever setText last stored.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }
}
