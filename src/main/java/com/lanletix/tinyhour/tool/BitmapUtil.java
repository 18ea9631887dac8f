/*
 * Decodes a drawable resource in two passes, first for its bounds only and then at a power-of-two
 * sample size, so large images take less memory.
 */
package com.lanletix.tinyhour.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes resources scaled down to about the size they are shown at.
 */
public class BitmapUtil {

    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers both requested sides. For
        // example, a 1200x800 resource requested at 300x200 goes 1, 2, 4 and stops, because 1200/8
        // = 150 < 300, so it decodes at 300x200. A zero or negative request keeps the sample at 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
