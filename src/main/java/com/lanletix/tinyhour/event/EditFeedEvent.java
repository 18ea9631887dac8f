/*
 * Pairs an edit action code with an untyped payload object for its receiver.
 */
package com.lanletix.tinyhour.event;

public class EditFeedEvent {


    public static final int PHOTO_DELETE_ACTION = 1;  //删除图片
    public int action;

    public Object obj;

    public EditFeedEvent(int action, Object obj) {
        this.action = action;
        this.obj = obj;
    }
}
