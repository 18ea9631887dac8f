/*
 * Stand-in for the Xiaomi push SDK (a push service, not served): a pushed message arrives as the
 * broadcast ACTION_RECEIVE_MESSAGE with its content in EXTRA_CONTENT, which the app's receiver,
 * registered in its manifest, gets as a pass-through message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);
}
