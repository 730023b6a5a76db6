package com.braretix.headline.view.photoview;

import android.widget.ImageView;

/**
 * Single tap on a PhotoView's picture.
 */
public interface OnPhotoTapListener {
    /**
     * @param x where the tap fell across the picture, 0 at its left edge and 1 at its right
     * @param y where the tap fell down the picture, 0 at its top and 1 at its bottom; both are
     *          outside 0..1 for a tap beside the picture
     */
    void onPhotoTap(ImageView view, float x, float y);
}
