/*
 * Builds every server endpoint as a string constant by appending a query string to BASE_URL, so
 * each request differs only in its m, c and a parameters plus its own arguments. Some constants
 * are complete URLs. Others hold %s placeholders in String.format syntax, and callers fill them in
 * order: URL_USER_NEARBY takes longitude, latitude, distance and uid, in that order, and
 * URL_LIST_FEED takes uid, puid, type and page. URL_BOOKS is the only constant that does not start
 * from BASE_URL; it points at a separate http host and takes one path segment.
 */
package com.lanletix.tinyhour.api.config;

/**
 * All fields are public static final Strings built only from literals and other constants, so they
 * are compile-time constants. Java copies their values into the classes that use them, and those
 * classes must be rebuilt whenever a value here changes.
 */
public class URLConfig {

    /**
     * The trailing "?" lets each endpoint append "m=api&c=...&a=..." with no separator of its own.
     * Every endpoint except URL_BOOKS is concatenated from this field when the class is compiled,
     * so pointing the app at another server means changing the value here. A String.format value
     * containing "&", "=" or spaces is inserted unencoded. For example, a keyword passed to
     * URL_SEARCH would break the query unless the caller encodes it first.
     */
    public static final String BASE_URL = "https://api.service.example/index.php?";


    /**
     * No constant in this class is built from this test address, so it has no effect on any URL
     * above. To target it, BASE_URL's value, or the prefix each endpoint concatenates, would have
     * to change. It keeps the same "index.php?" form, so the same query strings would append to it
     * unchanged.
     */
    public static final String BASE_URL_TEST = "https://test.service.example/index.php?";   // 测试用

    /**
     * 获取上传凭证
     */
    public static final String URL_UPLOAD_TOKEN = BASE_URL + "m=api&c=token";

    /**
     * 请求短信验证码
     */
    public static final String URL_SMS = BASE_URL + "m=api&c=token&a=sms";

    /**
     * 注册
     */
    public static final String URL_REGISTER = BASE_URL + "m=api&c=user&a=auth";

    /**
     * 账号注册并保存基础信息
     */
    public static final String URL_ADD_MEMBER = BASE_URL + "m=api&c=user&a=addmember";

    /**
     * 登录
     */
    public static final String URL_LOGIN = BASE_URL + "m=api&c=user&a=sign";

    /**
     * 修改密码
     */
    public static final String URL_MODIFY_PASSWORD = BASE_URL + "m=api&c=user&a=modifypwd";

    /**
     * 获取用户信息
     */
    public static final String URL_USER_INFO = BASE_URL + "m=api&c=user&a=info";

    /**
     * 修改用户信息
     */
    public static final String URL_USER_MODIFY = BASE_URL + "m=api&c=user&a=modify";


    /**
     * 查找新用户
     */
    public static final String URL_ACCOUNT_FIND = BASE_URL + "m=api&c=user&a=find";

    /**
     * 获取附近用户列表
     */
    public static final String URL_USER_NEARBY = BASE_URL + "m=api&c=user&a=nearbyuser&longitude=%s&latitude=%s&distance=%s&uid=%s";

    /**
     * 查询用户或小时圈
     */
    public static final String URL_SEARCH = BASE_URL + "m=api&c=user&a=search&keyword=%s&uid=%s";

    /**
     * 使用第三方登录
     */
    public static final String URL_OPEN_ID = BASE_URL + "m=api&c=user&a=openid&type=%s&uid=%s";

    /**
     * 绑定第三方登录信息
     */
    public static final String URL_BIND_INFO = BASE_URL + "m=api&c=user&a=bind";

    /**
     * 查询是否绑定第三方
     */
    public static final String URL_CHECK_BIND = BASE_URL + "m=api&c=user&a=thirdplatform";


    /**
     * 提交反馈信息
     */
    public static final String URL_USER_FEEDBACK = BASE_URL + "m=api&c=user&a=feedback";


    /**********************************小时圈**********************************************/
    /**
     * 发送小时圈
     */
    public static final String URL_POST_FEED = BASE_URL + "m=api&c=feed&a=postfeed";

    /**
     * 获取文章列表
     */
    public static final String URL_LIST_FEED = BASE_URL + "m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s";

    /**
     * 删除小时圈
     */
    public static final String URL_DELETE_FEED = BASE_URL + "m=api&c=feed&a=del";

    /**
     * 点赞小时圈
     */
    public static final String URL_FEED_THUMBUP = BASE_URL + "m=api&c=feed&a=thumbup";

    /**
     * 列出分类列表
     */
    public static final String URL_LIST_CATEGORY = BASE_URL + "m=api&c=feed&a=listcategory&uid=%s";

    /**
     * 新增分类
     */
    public static final String URL_ADD_CATEGORY = BASE_URL + "m=api&c=feed&a=category";

    /**
     * 小时圈评论
     */
    public static final String URL_FEED_COMMENT = BASE_URL + "m=api&c=feed&a=comment";


    /**
     * 获取小时圈列表
     */
    public static final String URL_ACTION_CAT = BASE_URL + "m=api&c=feed&a=cat";

    /**
     * 设置小时圈类型
     */
    public static final String URL_FEED_FEEDSET = BASE_URL + "m=api&c=feed&a=feedset&id=%s&type=%s";

    /**
     * 发布、草稿
     */
    public static final String URL_FEED_FEEDPUB = BASE_URL + "m=api&c=feed&a=feedpub&id=%s";


    /**
     * 我的收藏
     */
    public static final String URL_USER_FAVORITE = BASE_URL + "m=api&c=feed&a=favoriate&uid=%s&page=%s";

    /**
     * 用户评论消息列表
     */
    public static final String URL_USER_MESSAGE_LIST = BASE_URL + "m=api&c=feed&a=commentmsg&uid=%s&page=%s";

    /**
     * 评论详情
     */
    public static final String URL_FEED_DETAIL_INFO = BASE_URL + "m=api&c=feed&a=detailinfo&sid=%s&page=%s";

    /**
     * 点赞列表
     */
    public static final String URL_FEED_THUMBUP_LIST = BASE_URL + "m=api&c=feed&a=listthumbup&sid=%s";

    /**
     * 详情评论列表
     */
    public static final String URL_FEED_COMMENT_LIST = BASE_URL + "m=api&c=feed&a=commentlist&sid=%s&page=%s";

    /*****************************关系相关****************************************/
    /**
     * 关注请求列表
     */
    public static final String URL_FOLLOW_REQUEST = BASE_URL + "m=api&c=relation&a=request&uid=%s";

    /**
     * 查看某人关注列表
     */
    public static final String URL_FOLLOW_LIST = BASE_URL + "m=api&c=relation&a=followlist&uid=%s";

    /**
     * 请求关注
     */
    public static final String URL_FOLLOW = BASE_URL + "m=api&c=relation&a=follow";

    /**
     * 设置关注关系
     */
    public static final String URL_RELATION_SET = BASE_URL + "m=api&c=relation&a=relationset";

    /**********************************群关系****************************************/
    /**
     * 请求加入群
     */
    public static final String URL_REQUEST_GROUP = BASE_URL + "m=api&c=relation&a=requestgroup";

    /**
     * 退出群
     */
    public static final String URL_EXIT_GROUP = BASE_URL + "m=api&c=user&a=exitgroup";

    /**
     * 踢出群
     */
    public static final String URL_KICK_GROUP = BASE_URL + "m=api&c=user&a=kick";

    /**
     * 群用户列表
     */
    public static final String URL_GROUP_MEMBER_LIST = BASE_URL + "m=api&c=user&a=groupmember&gid=%s";

    /**
     * 修改群信息
     */
    public static final String URL_MODIFY_GROUP = BASE_URL + "m=api&c=user&a=setgroup";

    /**
     * 获取群详情
     */
    public static final String URL_GROUP_DETAIL = BASE_URL + "m=api&c=user&a=detailgroup&gid=%s";

    /**
     * 删除圈子
     */
    public static final String URL_DEL_GROUP = BASE_URL + "m=api&c=user&a=delgroup";

    /**
     * 创建群
     */
    public static final String URL_CREATE_GROUP = BASE_URL + "m=api&c=user&a=creategroup";

    /**
     * 获取群列表
     */
    public static final String URL_GROUP_LIST = BASE_URL + "m=api&c=user&a=listgroup&uid=%s";

    /**
     * 获取书籍
     */
    public static final String URL_BOOKS = "http://books.service.example/shelves/%s.html";
}
