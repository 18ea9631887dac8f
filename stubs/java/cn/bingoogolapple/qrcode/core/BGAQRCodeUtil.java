/*
 * Stand-in for the BGA QR code library (not served). Encoding hands on to zxing core; the camera
 * scanner is a device: it decodes, with zxing core, the picture handed to it as the camera frame.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;

public class BGAQRCodeUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
