package com.braretix.headline.crop;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.braretix.headline.ImagePickBaseActivity;
import com.braretix.headline.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop step of the image picker. It cuts the largest centred region of the given aspect ratio out
 * of the source picture, scales it down to the maximum result size, writes it to the destination
 * and hands the result to the activity, as a crop screen's result would.
 */
public class ImageCropper {

    /**
     * How the cropped picture is written.
     */
    public static class CropOptions {
        private int quality = 90;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private float maxScale = 1f;

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        /**
         * Gestures an interactive crop screen would allow per tab (scale, rotate, all). The
         * centred crop takes no gestures, so they change nothing.
         */
        public void setGestures(int scaleTab, int rotateTab, int allTab) {
        }

        /**
         * Largest enlargement of a picture smaller than the maximum result size.
         */
        public void setMaxScale(float maxScale) {
            this.maxScale = maxScale;
        }
    }

    private final Uri source;
    private final Uri destination;
    private CropOptions options = new CropOptions();
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;

    private ImageCropper(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static ImageCropper create(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper setOptions(CropOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Drops the aspect ratio and the maximum size: the whole picture, at its own size.
     */
    public void reset() {
        aspectX = 0;
        aspectY = 0;
        maxWidth = 0;
        maxHeight = 0;
    }

    public void setAspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    public void setMaxResultSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
    }

    /**
     * Crops, then calls the activity's result step (initToolbar reports the destination file).
     */
    public void doCrop(ImagePickBaseActivity activity) {
        ContentResolver resolver = activity.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(resolver, bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                throw new IOException("not a picture: " + source);
            }

            // The centred region of the aspect ratio, in source pixels.
            int cropWidth = width;
            int cropHeight = height;
            if (aspectX > 0 && aspectY > 0) {
                if (width * aspectY > height * aspectX) {
                    cropWidth = Math.round(height * aspectX / aspectY);
                } else {
                    cropHeight = Math.round(width * aspectY / aspectX);
                }
            }
            float scale = 1f;
            if (maxWidth > 0 && maxHeight > 0) {
                scale = Math.min(options.maxScale, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
            }

            // Decodes at the coarsest power-of-two step that still keeps the result's detail.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 1;
            while (scale * decodeOptions.inSampleSize * 2 <= 1f) {
                decodeOptions.inSampleSize *= 2;
            }
            Bitmap picture = decode(resolver, decodeOptions);
            int sample = decodeOptions.inSampleSize;
            int x = (width - cropWidth) / 2 / sample;
            int y = (height - cropHeight) / 2 / sample;
            int w = Math.min(cropWidth / sample, picture.getWidth() - x);
            int h = Math.min(cropHeight / sample, picture.getHeight() - y);
            Matrix matrix = new Matrix();
            matrix.setScale(scale * sample, scale * sample);
            Bitmap cropped = Bitmap.createBitmap(picture, x, y, w, h, matrix, true);

            OutputStream out = resolver.openOutputStream(destination);
            try {
                cropped.compress(options.format, options.quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // An unreadable source or unwritable destination: no image comes back.
            ToastUtil.showToast("图片处理失败");
            return;
        }
        activity.initToolbar();
    }

    private Bitmap decode(ContentResolver resolver, BitmapFactory.Options decodeOptions) throws IOException {
        InputStream in = resolver.openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
    }
}
