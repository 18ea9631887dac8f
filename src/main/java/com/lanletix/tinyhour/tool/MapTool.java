/*
 * Offers a marker bitmap builder that returns null for every context.
 */
package com.lanletix.tinyhour.tool;

import android.content.Context;
import android.graphics.Bitmap;

public class MapTool {
    public static Bitmap buildInfoMarkBitmap(Context context) {
        return null;
    }
}
