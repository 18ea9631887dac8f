/*
 * Stand-in for the Xiaomi push SDK (a push service, not served): keeps the alias the app sets.
 * A pushed message reaches the app as the broadcast its manifest registers the receiver for.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sAlias;

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static String getAlias() {
        return sAlias;
    }
}
