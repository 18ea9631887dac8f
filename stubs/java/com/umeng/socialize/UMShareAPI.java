/*
 * Stand-in for the Umeng share/sign-in SDK (an outside sign-in and share service, not served):
 * no platform is reachable, so every sign-in and share is reported to its listener as an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_INFO, new IllegalStateException(platform + " is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
