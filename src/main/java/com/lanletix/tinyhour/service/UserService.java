/*
 * Holds the signed-in user and several app preferences behind a lazily created singleton that
 * reads and writes SharedPreferencesTool with the application context. The user is loaded from
 * preferences once, when the instance is built, and is then served from memory; setUser updates
 * both the cached and the stored copy. The search history, category, badge flags and upload token
 * are read from and written to preferences on each call.
 */
package com.lanletix.tinyhour.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanletix.tinyhour.THApplication;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.tool.SharedPreferencesTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UserService {

    public static final int MSG_TYPE_NEW_FRIEND = 1;
    public static final int MSG_TYPE_NEW_FEED = 2;
    public static final int MSG_TYPE_COMMENT = 3;
    public static final int MSG_TYPE_LIKE = 4;
    public static final int MSG_TYPE_ACCEPT_ADD_FRIEND = 5;
    public static final int MSG_TYPE_BEENACCEPTED_ADD_FRIEND = 6;
    public static final int MSG_TYPE_ACCEPT_JOIN_GROUP = 7;
    public static final int MSG_TYPE_MEMBER_JOIN_GROUP = 8;
    public static final int MSG_TYPE_NEW_JOIN_GROUP = 9;
    private static volatile UserService sInstance;
    private Context context;
    private UserEntity user;
    private Executor mExecutorThreadPool;

    private UserService() {
        mExecutorThreadPool = Executors.newSingleThreadExecutor();
        context = THApplication.sContext;
        user = SharedPreferencesTool.obtainUser(context);
    }

    /**
     * Double-checked locking; sInstance is volatile, so a thread that sees it non-null also sees a
     * fully built instance.
     */
    public static UserService getInstance() {
        if (sInstance == null) {
            synchronized (UserService.class) {
                if (sInstance == null) {
                    sInstance = new UserService();
                }
            }
        }
        return sInstance;
    }

    public void setUser(UserEntity user) {
        this.user = user;
        SharedPreferencesTool.saveUserWithEntity(context, user);
    }

    public UserEntity getUser() {
        return user;
    }

    /**
     * These getters dereference the cached user, so with no user set they throw; userIsInit is the
     * check to use first.
     */
    public String getUIDString() {
        return String.valueOf(user.getId());
    }

    public String getUserSign() {
        return user.getSign();
    }

    public int getUIDInteger() {
        return user.getId();
    }

    /**
     * A user counts as signed in only when one is cached and its id is positive.
     */
    public boolean userIsInit() {
        return user != null && user.getId() > 0;
    }

    /**
     * The list is stored as a JSON string under the empty key.
     */
    public void setSearchHistory(List<String> list) {
        String s = JsonParse.gson.toJson(list);
        SharedPreferencesTool.setHistory(context, "", s);
    }

    /**
     * Always returns a list, never null: missing, empty or unparsable stored text gives an empty
     * list.
     */
    public List<String> getSearchHistory() {
        String s = SharedPreferencesTool.getHistory(context, "");
        List<String> list;
        if (TextUtils.isEmpty(s)) {
            list = new ArrayList<>();
        } else {
            try {
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                list = JsonParse.gson.fromJson(s, listType);
                if (list == null) {
                    list = new ArrayList<>();
                }
            } catch (Exception e) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * With nothing stored, a default category with id 0 is returned but not saved.
     */
    public CategoryEntity getCategory() {
        CategoryEntity category = SharedPreferencesTool.getCategory(context);
        if (category == null) {
            category = new CategoryEntity();
            category.setId(0);
            category.setName("小时光");
        }
        return category;
    }

    public void setCategory(CategoryEntity category) {
        SharedPreferencesTool.setCategory(context, category);
    }

    public boolean getBadge(int type) {
        return SharedPreferencesTool.getBadge(context, type);
    }

    /**
     * Comment and like badges share one stored flag: setBadge(MSG_TYPE_LIKE, true) writes under
     * key 3. getBadge does no such mapping, so that shared flag is read with MSG_TYPE_COMMENT.
     */
    public void setBadge(int type, boolean badge) {
        int key;
        if (MSG_TYPE_COMMENT == type || MSG_TYPE_LIKE == type) {
            key = MSG_TYPE_COMMENT;
        } else {
            key = type;
        }
        SharedPreferencesTool.setBadge(context, badge, key);
    }

    public String getUploadToken() {
        return SharedPreferencesTool.getUploadToken(context);
    }

    public void setUploadToken(String token) {
        SharedPreferencesTool.setUploadToken(context, token);
    }

    /**
     * Clears the cached user through setUser, so the stored copy is updated too and userIsInit
     * then returns false.
     */
    public void clear() {
        setUser(null);
    }
}
