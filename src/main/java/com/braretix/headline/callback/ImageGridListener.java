/*
 * Callback pair: one resets an image grid, the other binds a list of strings together with a
 * SimpleDraweeView cover.
 */
package com.braretix.headline.callback;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public interface ImageGridListener {

    void onImageGridReset();

    void onImageGridBound(ArrayList<String> list, SimpleDraweeView sv_cover);

}
