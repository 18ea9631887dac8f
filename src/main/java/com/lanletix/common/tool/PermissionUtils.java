/*
 * Checks whether one permission is currently granted, or whether every result of a permission
 * request was granted.
 */
package com.lanletix.common.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permission checks.
 */
public class PermissionUtils {

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // A null or empty result array counts as not granted, so a request with no answers never
        // passes.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
