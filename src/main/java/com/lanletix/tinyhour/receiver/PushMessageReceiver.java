/*
 * Handles pass-through push messages. It parses the message text as JSON, switches on the
 * UserService badge for the message's type, and posts a MessageEvent with that type, plus msgdata
 * when present, on the default EventBus for any registered subscribers.
 */
package com.lanletix.tinyhour.receiver;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.service.UserService;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives pushed messages {"type": UserService.MSG_TYPE_*, "msgdata": "..."}: sets the badge of
 * that type and posts the message as a MessageEvent.
 */
public class PushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        JsonObject content = JsonParse.gson.fromJson(message.getContent(), JsonObject.class);
        int type = content.get("type").getAsInt();
        UserService.getInstance().setBadge(type, true);
        MessageEvent event = new MessageEvent();
        event.setType(type);
        // msgdata is optional. A missing key or a JSON null leaves the event's msgdata unset
        // instead of failing inside getAsString.
        if (content.has("msgdata") && !content.get("msgdata").isJsonNull()) {
            event.setMsgdata(content.get("msgdata").getAsString());
        }
        EventBus.getDefault().post(event);
    }
}
