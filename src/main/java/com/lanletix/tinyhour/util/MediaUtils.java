package com.lanletix.tinyhour.util;

import android.graphics.BitmapFactory;
import android.util.Size;

/**
 * Media file facts.
 */
public class MediaUtils {

    /**
     * The pixel size of an image file, read from its header.
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
