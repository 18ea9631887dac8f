/*
 * Decodes a drawable resource off the main thread, scaled toward a requested width and height, and
 * shows it in an ImageView. The resource id is passed as the first execute argument.
 * doInBackground hands that id to BitmapUtil along with the application context. onPostExecute
 * runs on the main thread: it first reports to the optional listener, then sets the bitmap. The
 * view is held only weakly, so a view collected before decoding leads to a null result and a
 * failure callback.
 */
package com.lanletix.tinyhour.tool;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanletix.tinyhour.THApplication;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private int reqHeight;
    private int reqWidth;
    private OnLoadBitmapListener listener;
    private String path;

    public BitmapWorkerTask(ImageView imageView, int reqWidth, int reqHeight) {
        this(imageView, reqWidth, reqHeight, null);
    }

    public BitmapWorkerTask(ImageView imageView, int reqWidth, int reqHeight, OnLoadBitmapListener listener) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<>(imageView);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(Integer... params) {
        final ImageView imageView = imageViewReference.get();
        // Only params[0] is read, so at least one argument must be passed to execute. If the view
        // is already gone, the method skips decoding and returns null.
        return imageView != null ? BitmapUtil.decodeSampledBitmapFromResource(THApplication.sContext, params[0], reqWidth, reqHeight) : null;
    }

    // Once complete, show the bitmap if the ImageView is still alive, and tell the listener.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            if (bitmap != null) {
                listener.onLoadSuccess(bitmap);
            } else {
                listener.onLoadFailure();
            }
        }
        // The bitmap is set only if decoding produced one and the view is still reachable. The
        // listener has already been told of success or failure by this point.
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 任务加载
     */
    public interface OnLoadBitmapListener {
        public void onLoadStart();

        public void onLoadSuccess(Bitmap bitmap);

        public void onLoadFailure();
    }
}
