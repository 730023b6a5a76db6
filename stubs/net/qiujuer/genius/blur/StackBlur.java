package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

/**
 * Stand-in for Genius-Android's StackBlur (net.qiujuer.genius:blur, not served by any registry):
 * blurs a bitmap in Java with two box-blur passes (rows, then columns) of the given radius.
 */
public class StackBlur {

    /**
     * Returns the blurred bitmap: original itself when canReuseInBitmap and it is mutable, else a
     * blurred copy.
     */
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, 1, w, radius);
        boxBlur(pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with radius neighbours on each side along lines of length len (step
     * apart in the array); count lines start lineStep apart. Edges repeat the end pixel.
     */
    private static void boxBlur(int[] px, int len, int count, int step, int lineStep, int radius) {
        int[] line = new int[len];
        int div = 2 * radius + 1;
        for (int l = 0; l < count; l++) {
            int start = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = px[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = line[Math.min(Math.max(i, 0), len - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                px[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
                int out = line[Math.max(i - radius, 0)];
                int in = line[Math.min(i + radius + 1, len - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
