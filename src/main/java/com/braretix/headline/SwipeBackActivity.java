/*
 * Wraps a screen's layout so it can be swiped back from an edge, with a dimming layer behind it.
 * setContentView(int) builds a RelativeLayout holding a full-screen view coloured
 * R.color.black_p50 under a ScreenAnchor, then inflates the requested layout into the
 * ScreenAnchor. While the content moves, onViewPositionChanged fades that layer out. Pull-to-back
 * starts disabled, and subclasses change it and the drag edge through setPullToBackEnabled and
 * setDragEdge.
 */
package com.braretix.headline;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardato.aqq.R;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.ScreenAnchor;
import com.obdeno.common.util.DensityUtils;

/**
 * 滑动返回
 */
public class SwipeBackActivity extends BaseActivity implements ScreenAnchor.SwipeBackListener {

    private static final ScreenAnchor.DragEdge DEFAULT_DRAG_EDGE = ScreenAnchor.DragEdge.LEFT;
    private ScreenAnchor swipeLayout;
    private ImageView shadowView;
    /**
     * Passed to the ScreenAnchor constructor, so setSwipeThreshold only affects layouts created by
     * a later setContentView call.
     */
    private float swipeThreshold = 0.2f;

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    private View createSwipeLayout() {
        RelativeLayout layout = new RelativeLayout(SwipeBackActivity.this);
        Logger.info("hhh---,sen = " + swipeThreshold);
        swipeLayout = new ScreenAnchor(SwipeBackActivity.this, swipeThreshold);
        swipeLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        swipeLayout.setOnSwipeBackListener(SwipeBackActivity.this);
        swipeLayout.setEnablePullToBack(false);
        // The finish anchor is 80 dp converted to pixels for the current screen density.
        swipeLayout.setFinishAnchor(DensityUtils.dip2px(getApplicationContext(), 80.0f));
        shadowView = new ImageView(SwipeBackActivity.this);
        shadowView.setBackgroundColor(getResources().getColor(R.color.black_p50));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(shadowView, param);
        layout.addView(swipeLayout);
        setPullToBackEnabled(false);
        return layout;
    }

    @Override
    public void onViewPositionChanged(float progress, float scrollPercent) {
        // Fades the layer as the content moves: scrollPercent 0.25 gives alpha 0.75.
        shadowView.setAlpha(1.0f - scrollPercent);
    }

    /**
     * swipeLayout exists only after setContentView(int), so this and setPullToBackEnabled need
     * that call first.
     */
    public void setDragEdge(ScreenAnchor.DragEdge dragEdge) {
        swipeLayout.setDragEdge(dragEdge);
    }

    public void setPullToBackEnabled(boolean enabled){
        swipeLayout.setEnablePullToBack(enabled);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(createSwipeLayout());
        // The requested layout is inflated without a parent and added to the ScreenAnchor. Only
        // the resource-id overload of setContentView is wrapped.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeLayout.addView(view);
    }


}
