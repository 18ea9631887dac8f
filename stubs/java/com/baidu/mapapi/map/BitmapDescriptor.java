/*
 * Stand-in for the Baidu map SDK (a renderer, not served): a plain view and map object that keep
 * the overlays, status and listeners the app sets, so the app runs and a run can read them back.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
