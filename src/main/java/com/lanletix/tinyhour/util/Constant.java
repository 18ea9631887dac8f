/*
 * Shared constant values: handler message codes for progress and add-friend results, category type
 * codes, and string keys. The four message codes use 1 to 4, and the category types reuse the
 * values 1 and 2.
 */
package com.lanletix.tinyhour.util;

public class Constant {
    public static final String RETURN_ADDFRIEND_MSG_KEY = "return_addfriend_msg_key";
    // 显示loading
    public static final int MSG_SHOW_PROGRESS = 1;
    // 取消显示loading
    public static final int MSG_DISMISS_PROGRESS = 2;
    // 发送添加好友消息成功
    public static final int MSG_SEND_ADDFRIEND_SUSS = 3;
    // 发送添加好友消息失败
    public static final int MSG_SEND_ADDFRIEND_FAIL = 4;

    // 个人
    public static final int CATEGORY_TYPE_PERSONAL = 1;
    // 组织
    public static final int CATEGORY_TYPE_GROUP = 2;

    public static final String RECORD_VIDEO_PATH = "path";
    public static final String RECORD_VIDEO_KEY = "key";
    public static final String RECORD_VIDEO_CAPTURE = "capture";
}
