/*
 * Names the keys that pages use to pass values to each other and the integer codes used when one
 * page opens another and reads its result back. Sender and receiver must use the same constant,
 * because the values are matched as strings. All string values here are distinct, and a new key
 * must not reuse one of them, or two values would overwrite each other.
 */
package com.lanletix.tinyhour.constant;

public class Extras {

    public final static String KEY_RECRUITMENT = "KEY_RECRUITMENT";

    /**
     * The key's text is "rid", not its field name, so code that uses the literal string must match
     * that.
     */
    public final static String KEY_RECRUITMENT_ID = "rid";

    /**
     * 报名类型
     */
    public final static String KEY_APPLY_TYPE = "KEY_APPLY_TYPE";

    /**
     * 请求报名信息
     */
    public final static String KEY_SIGN_REQUEST_TYPE = "sign_request_type";

    /**
     * 是否支持报名，是否需要报名信息。
     */
    public final static String KEY_SIGN_UP_TYPE = "sign_up_type";

    /**
     * 活动报名成功后返回的信息
     */
    public final static String KEY_SIGN_INFO = "sign_up_info";

    /**
     * 报名详情列表
     */
    public final static String KEY_SIGN_DETAIL_LIST = "sign_detail_list";

    public static final String KEY_PAY_RESULT = "pay_result";

    public static final String KEY_COMMON_INTEGER = "key_common_integer";

    public static final String KEY_COMMON_STRING = "key_common_string";

    public static final String KEY_COMMON_RESULT = "key_common_result";


    /**
     * 其他页面传递过来的信息
     */
    public static final String KEY_COMMON_VALUE = "key_common_value";

    public static final String KEY_COMMON_AUTH_INFO = "key_common_auth_info";

    public static final String KEY_COMMON_GROUP = "key_common_group";



    /**
     * The stored key text is "key_common_photos", which does not match the field name.
     */
    public static final String KEY_PHOTO_PATH = "key_common_photos";

    public static final String KEY_VIDEO_PATH = "key_common_video_path";

    public static final String KEY_VIDEO_COVER = "key_common_video_cover";


    // 小时圈的分类类型
    public static final String KEY_CATEGORY_TYPE = "key_category_type";


    public static final String KEY_LOCATION_PLACE = "KEY_LOCATION_PLACE";


    /**
     * Pairs with KEY_ACTION_VALUE, which carries the argument for the action named under this key.
     */
    public static final String KEY_ACTION = "key_action";

    public static final String KEY_ACTION_VALUE = "key_action_value";

    // 跳转到群的code
    public static final int REQUEST_CODE_GO_GROUP = 1000;

    // 从群返回的code
    public static final int RESULT_CODE_GROUP_BACK = 100;



}
