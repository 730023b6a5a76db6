/*
 * Writes a Bitmap to a file as JPEG or PNG at quality 100. When a byte limit is given, it shrinks
 * the bitmap and rewrites the same path until the file fits. saveBitmap is saveBitmapWithLimit
 * with no limit.
 */
package com.braretix.headline.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    public static boolean saveBitmap(String filePath, Bitmap mBitmap,
                                     String format) {
        return saveBitmapWithLimit(filePath, mBitmap, format, 0);
    }

    public static boolean saveBitmapWithLimit(String filePath, Bitmap mBitmap,
                                              String format, long imageBiteSize) {
        BufferedOutputStream mBufferedOutputStream = null;

        // With no format given, the path's extension is used. Only "jpg", in any case, selects
        // JPEG, so "jpeg" or a path without an extension gives PNG.
        if (format == null) {
            format = FileUtils.getFileExtension(filePath);
        }
        Matrix mMatrix = null;
        Bitmap resultBitmap = mBitmap;
        float scalePor = 0.f;
        // 文件超过限制大小时按比例缩小后重新保存
        while (true) {
            // scalePor is 0 on the first pass, so the original bitmap is written unscaled. Later
            // passes scale both width and height by the ratio from the previous pass.
            if (scalePor != 0) {
                mMatrix = new Matrix();
                mMatrix.postScale(scalePor, scalePor);
                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
                        resultBitmap.getWidth(), resultBitmap.getHeight(),
                        mMatrix, true);
            }
            try {
                mBufferedOutputStream = new BufferedOutputStream(
                        new FileOutputStream(filePath), 8192);
                if ("jpg".equalsIgnoreCase(format)) {
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            mBufferedOutputStream);
                } else {
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            mBufferedOutputStream);
                }
                mBufferedOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to open or write the file ends the loop with false; the close in
                // finally runs either way.
                return false;
            } finally {
                com.obdeno.common.util.Utility.closeQuietly(mBufferedOutputStream);
            }
            File resultFile = new File(filePath);
            long size = resultFile.length();
            scalePor = 0f;
            if (size != 0) {
                // The ratio is limit over written size. A 100000-byte limit and a 400000-byte file
                // give 0.25, so the next pass draws the bitmap at a quarter of the width and a
                // quarter of the height.
                scalePor = (float) ((double) imageBiteSize / (double) size);
            }
            // The loop returns true when no limit is set (0), when the written file is empty, or
            // once the file is at or under the limit (a ratio of 1 or more).
            if (imageBiteSize == 0 || scalePor <= 0 || scalePor >= 1.0f) {
                return true;
            }
        }
    }

}
