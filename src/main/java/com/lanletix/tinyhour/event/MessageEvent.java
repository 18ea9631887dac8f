package com.lanletix.tinyhour.event;

/**
 * A pushed message: its type (UserService.MSG_TYPE_*) and its JSON payload.
 */
public class MessageEvent {
    private int type;
    private String msgdata;

    public MessageEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgdata() {
        return msgdata;
    }

    public void setMsgdata(String msgdata) {
        this.msgdata = msgdata;
    }
}
