/*
 * Slides an ImageView sideways in response to gyroscope readings from ShakeDetector, building up a
 * horizontal offset. The constructor starts the offset at the negative of a dimension resource and
 * records the view's size, reading it again after the first layout pass if the view is not
 * measured yet. start and stop register and unregister the sensor listener.
 */
package com.braretix.headline.view.parallax;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.tt.kit.calculator.util.ScreenMetrics;

public class ParallaxController implements ShakeDetector.OnTiltListener {
    private ShakeDetector shakeDetector;
    private ImageView imageView;
    private ViewGroup.LayoutParams layoutParams;
    private int imageWidth;
    private int imageHeight;

    private int shiftDistance;
    private int currentShift;
    private float currentX;
    /**
     * Scales each reading: the offset changes by shiftDistance × tilt × 0.04.
     */
    private float factor = 0.04f;
    private boolean enabled = true;

    public ParallaxController(Context context, ImageView imageView) {
        this(context, imageView, context.getResources().getDimensionPixelSize(R.dimen.image_shift));
    }

    public ParallaxController(Context context, final ImageView imageView, int shiftDistance) {
        // currentX starts at this negative offset and keeps its fractional part between readings;
        // currentShift is not changed afterwards.
        currentShift = -context.getResources().getDimensionPixelSize(R.dimen.init_mCurrentShiftX);
        currentX = currentShift;

        this.shiftDistance = shiftDistance;
        this.shakeDetector = new ShakeDetector(context);
        this.shakeDetector.setListener(this);
        this.imageView = imageView;
        layoutParams = imageView.getLayoutParams();
        imageWidth = imageView.getWidth();
        imageHeight = imageView.getHeight();
        // Width and height are 0 before layout. The listener removes itself on its first call, so
        // the size is read once.
        if (imageWidth <= 0 || imageHeight <= 0) {
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    imageWidth = imageView.getWidth();
                    imageHeight = imageView.getHeight();
                }
            });
        }
    }

    public void start() {
        this.shakeDetector.start();
    }

    @Override
    public void onTilt(float tiltX, float tiltY) {
        // With shiftDistance 100 and tiltX 0.5, currentX grows by 100 × 0.5 × 0.04 = 2.
        currentX += shiftDistance * tiltX * factor;
        int shiftX = (int) currentX - shiftDistance;
        // The view only moves while shiftX lies strictly between -(screenWidth - shiftDistance)
        // and 0; with a 1080-pixel screen and shiftDistance 100, that is -980 to 0. Outside this
        // range currentX still builds up, but the view stays where it is.
        if (shiftX < 0 && Math.abs(shiftX) < ScreenMetrics.getInstance(HeadLineApp.getInstance()).getScreenWidth() - shiftDistance) {
            imageView.setX(shiftX);
        }
    }

    public void stop() {
        this.shakeDetector.stop();
    }
}
