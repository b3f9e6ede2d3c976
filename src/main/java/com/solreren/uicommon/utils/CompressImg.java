/*
 * Decodes an image file at reduced size in two passes: first only its bounds, then the pixels with
 * a power-of-two sample size.
 */
package com.solreren.uicommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CompressImg {
    /**
     * A side limit of 1280 pixels; the sample size grows until the longer side divided by it fits.
     */
    private static final int MAX_SIDE = 1280;

    private CompressImg() {
    }

    /** Decodes the image file down-sampled so that its longer side is at most 1280 pixels. */
    public static Bitmap compress(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds this decode loads no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // For example, a 4000×3000 image gives 4000 > 1280 and 2000 > 1280, then 1000, so sample =
        // 4 and the image decodes at about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
