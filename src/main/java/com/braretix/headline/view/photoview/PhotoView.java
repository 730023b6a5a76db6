/*
 * Shows a picture through three matrices: baseMatrix fits it into the padded area, zoomMatrix
 * holds the user's zoom and pan in view coordinates, and drawMatrix, their product, is what the
 * ImageView draws with. Pinch and double tap change zoomMatrix's scale and drags change its
 * translation. Every change goes through applyMatrix, which rebuilds drawMatrix, pulls the picture
 * back into place and stores that correction in zoomMatrix too. Layout, padding and picture
 * changes rebuild baseMatrix through fitPicture, and the zoom level decides whether the parent may
 * take a drag.
 */
package com.braretix.headline.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture fits the view (inside its padding) and can be zoomed with two fingers
 * or a double tap, up to MAX_SCALE times, and moved while zoomed. A single tap is reported to the
 * OnPhotoTapListener. While the picture is not zoomed, drags go to the parent (a ViewPager).
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound of zoomMatrix's scale; onScale clamps each step so the zoom stays between 1
     * (fitted) and this.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Only postScale, setScale, postTranslate and reset touch it, so it stays a uniform scale plus
     * translation and its MSCALE_X entry is the zoom level getZoom reads, 1 meaning the fitted
     * size.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only with MATRIX does the ImageView draw with the matrix given to setImageMatrix instead
        // of fitting the picture itself.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getZoom();
                // Keeps scale times factor within 1..MAX_SCALE: at zoom 2.5 a detector factor of
                // 1.5 is cut to 3 / 2.5 = 1.2, giving 3; at zoom 1.2 a factor of 0.5 is raised to
                // 1 / 1.2, giving 1.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                // postScale works in view coordinates, so the pinch focus point stays under the
                // fingers.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives the distance as previous minus current position, so it is
                // negated to move the picture with the finger; unzoomed, applyMatrix centres it
                // again, so the drag leaves no trace.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, a double tap returns to the fitted picture; otherwise it zooms to
                // DOUBLE_TAP_SCALE around the tap, replacing any translation the matrix held.
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only once the detector has ruled out a double tap; with the picture drawn
                // from x 100 to 500, a tap at x 300 reports 0.5.
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable from XML before this class's fields are
        // assigned, while zoomMatrix is still null; fitting then waits for setFrame.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            fitPicture();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Layout is the first point where the size is known; before it fitPicture returns early on
        // zero width.
        boolean changed = super.setFrame(l, t, r, b);
        fitPicture();
        return changed;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        fitPicture();
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The picture's bounds on screen, or null without a picture.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The rect passes through both fit and zoom, so it is where the picture really lies on
        // screen.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Base matrix: the picture scaled to fit inside the padding, centred.
     */
    private void fitPicture() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // CENTER keeps the aspect ratio: a 1000×500 picture in a 500×500 area is scaled by 0.5 to
        // 500×250 and placed 125 px below the top padding.
        baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture covering the view where it can, and centred where it is smaller.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // A picture no wider than the view is centred; a wider one is shifted so neither edge
            // leaves a gap: with a 500 px view and the picture from 50 to 1050, dx is -50.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            // Vertical centring uses the height between the paddings, while the gap checks use the
            // full view height.
            if (rect.height() <= getHeight() - getPaddingTop() - getPaddingBottom()) {
                dy = (getPaddingTop() + getHeight() - getPaddingBottom() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into zoomMatrix as well, so the next gesture starts from the
            // corrected position instead of the one outside the bounds.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Unzoomed, the parent may page on a horizontal drag; zoomed, the picture keeps the drag.
        getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f || event.getPointerCount() > 1);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
