/*
 * Stand-in for the Xiaomi push SDK (a push service, not served): one pushed message, its content
 * the text the server sent.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
