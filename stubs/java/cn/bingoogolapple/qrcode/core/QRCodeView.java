/*
 * Stand-in for the BGA QR code library (not served). Encoding hands on to zxing core; the camera
 * scanner is a device: it decodes, with zxing core, the picture handed to it as the camera frame.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private boolean mSpotting;
    private Bitmap mFrame;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
        mSpotting = false;
    }

    public void showScanRect() {
    }

    /**
     * Scans the camera's current picture, if the camera has given one not yet scanned; else the
     * next one it gives.
     */
    public void startSpot() {
        mSpotting = true;
        scan();
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void onDestroy() {
        mDelegate = null;
    }

    /**
     * The picture the camera now shows.
     */
    public void setCameraFrame(Bitmap frame) {
        mFrame = frame;
        scan();
    }

    private void scan() {
        if (!mSpotting || mFrame == null || mDelegate == null) {
            return;
        }
        // As a camera's, each frame is decoded once.
        Bitmap frame = mFrame;
        mFrame = null;
        String result = processBitmapData(frame);
        if (result != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
