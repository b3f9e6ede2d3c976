/*
 * Image helpers reached through one instance that is created on the first getInstence call and
 * reused after that. compressImage re-encodes as JPEG until the data is at most 2000 KB and
 * decodes the result into a new bitmap. zoomBitmap stretches a bitmap to the exact target width
 * and height.
 */
package com.solreren.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getInstence() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils();
        }
        return bitmapUtils;
    }

    //压缩照片
    public Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The size is floored to whole KB, and each pass lowers quality by 10 (100, 90, …); if
        // quality drops below 0, compress throws IllegalArgumentException.
        while (baos.toByteArray().length / 1024 > 2000) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray());
        // The returned bitmap is a new decode that carries the JPEG loss; the bitmap passed in is
        // left as it was.
        Bitmap bitmap2 = BitmapFactory.decodeStream(stream, null, null);
        return bitmap2;
    }

    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        if(bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The float cast avoids integer division, so shrinking 200 px to 100 px gives 0.5 and not
        // 0.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // Filtering is on for smoother scaling; the scale factors are independent, so the aspect
        // ratio can change.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }
}
