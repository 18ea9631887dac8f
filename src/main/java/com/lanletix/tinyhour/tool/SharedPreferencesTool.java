/*
 * Static helpers that keep small pieces of app state in private SharedPreferences files. Each
 * method opens the file it needs by name, then either reads a value with a default or writes one
 * and calls commit. commit writes synchronously, and some setters return its result. Many file
 * names are built by joining a phone number with a fixed suffix or prefix, so each phone number
 * gets its own separate store. A reader and its setter must use the same file name and key to see
 * the same value.
 */
package com.lanletix.tinyhour.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;

public class SharedPreferencesTool {

    public static final String SP_NAME_COUNT = "sp_name_account";
    public static final String SP_KEY_CHEPAI = "sp_key_chepai";
    public static final String SP_KEY_USERID = "sp_key_userid";
    public static final String SP_KEY_PASSWORD = "sp_key_password";
    public static final String SP_KEY_AVATAR = "sp_key_avatar";
    public static final String SP_KEY_NICK = "sp_key_nick";
    public static final String SP_KEY_USERNAME = "sp_key_username";
    public static final String SP_NAME_UPGRADE = "sp.name.upgrade";
    public static final String SP_KEY_UPGRADE = "sp.key.upgrade";

    public static final String SP_NAME_PROFILE = "sp.name.profile";
    public static final String SP_KEY_PROFILE = "sp.key.profile";

    public static final String SP_NAME_CLEAN = "sp.name.clean";
    public static final String SP_KEY_CLEAN_USER = "sp.key.clean.user";
    public static final String SP_KEY_CLEAN_PHONE = "sp.key.clean.phone";
    public static final String SP_KEY_CLEAN_CAR = "sp.key.clean.car";

    public static final String SP_KEY_DEFAULT_LINE = "default.line";

    /**
     * Stores the raw JSON text under the profile key, replacing any earlier value. The return
     * value is commit's success flag.
     */
    public static boolean saveUserWithJson(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_PROFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_PROFILE, json);
        return editor.commit();
    }


    /**
     * Serializes the entity with the shared Gson instance, then stores it through saveUserWithJson
     * in the same profile file.
     */
    public static boolean saveUserWithEntity(Context context, UserEntity user) {
        String json = JsonParse.gson.toJson(user);
        return saveUserWithJson(context, json);
    }


    /**
     * When nothing has been stored, the empty-string default is passed to Gson unchanged; there is
     * no emptiness check here, unlike getCategory.
     */
    public static UserEntity obtainUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_PROFILE, Context.MODE_PRIVATE);
        String json = sp.getString(SP_KEY_PROFILE, "");
        return JsonParse.gson.fromJson(json, UserEntity.class);
    }

    /**
     * Reads from a per-phone file named SP_NAME_CLEAN followed by the number, so phone "123" reads
     * "sp.name.clean123". The result always has three slots: user, phone and car. Each slot is ""
     * when unset.
     */
    public static String[] getCleanInfo(Context context, String phoneNumber) {
        String[] clean = new String[3];
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_CLEAN + phoneNumber, Context.MODE_PRIVATE);
        clean[0] = sp.getString(SP_KEY_CLEAN_USER, "");
        clean[1] = sp.getString(SP_KEY_CLEAN_PHONE, "");
        clean[2] = sp.getString(SP_KEY_CLEAN_CAR, "");
        return clean;
    }

    /**
     * Writes the same three keys to the same per-phone file that getCleanInfo reads. car must hold
     * at least three elements, or indexing throws before anything is written.
     */
    public static void setCleanInfo(Context context, String phoneNumber, String[] car) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_CLEAN + phoneNumber, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_CLEAN_USER, car[0]);
        editor.putString(SP_KEY_CLEAN_PHONE, car[1]);
        editor.putString(SP_KEY_CLEAN_CAR, car[2]);
        editor.commit();
    }

    /**
     * 退出操作（清空应用保存的userid）
     */
    public static void logout(Context context) {
        // Blanks the user id in the SP_NAME_COUNT file rather than removing the key. The profile
        // JSON stored by saveUserWithJson is left untouched.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_USERID, "");
        editor.commit();
    }


    /**
     * @param context
     * @return
     */
    public static boolean isUpgrade(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPGRADE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_UPGRADE, false);
    }

    /**
     * @param context
     * @param isUpgrade
     */
    public static void setUpgrade(Context context, boolean isUpgrade) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPGRADE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_UPGRADE, isUpgrade);
        editor.commit();
    }


    /**
     * 判断APP是不是第一次打开
     *
     * @param context
     * @return
     */
    public static boolean isFirstOpenApp(Context context) {
        // Reads the "isFirstOpen" flag, which defaults to false. It therefore returns true only
        // after setFirstOpenApp has run at least once.
        SharedPreferences sp = context.getSharedPreferences("isOpen", Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstOpen", false);
    }


    //设置是不是第一次打开APP
    public static void setFirstOpenApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isOpen", Context.MODE_PRIVATE);
        // Always stores true; there is no way to reset the flag through this class.
        sp.edit().putBoolean("isFirstOpen", true).commit();
    }

    /**
     * Uses a file named by the phone followed by SP_NAME_PROFILE, which is separate from the plain
     * profile file. info needs at least two elements: name at index 0 and phone at index 1.
     */
    public static void setTradeInfo(String[] info, String phone, Context context) {
        SharedPreferences sp = context.getSharedPreferences(phone + SP_NAME_PROFILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("shipping_name", info[0]);
        edit.putString("shipping_phone", info[1]);
        edit.commit();
    }

    public static void setSignUpList(String sign_list, String phone, Context context) {
        SharedPreferences sp = context.getSharedPreferences(phone + "sign_up",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sign", sign_list);
        editor.commit();
    }

    public static String getSignUpList(String phone, Context context) {
        SharedPreferences sp = context.getSharedPreferences(phone + "sign_up",
                Context.MODE_PRIVATE);
        return sp.getString("sign", "");
    }

    /**
     * Returns two slots in the order setTradeInfo writes them. Each slot is "" when unset.
     */
    public static String[] getTradeInfo(String phone, Context context) {
        String[] info = new String[2];
        SharedPreferences sp = context.getSharedPreferences(phone + SP_NAME_PROFILE,
                Context.MODE_PRIVATE);
        info[0] = sp.getString("shipping_name", "");
        info[1] = sp.getString("shipping_phone", "");
        return info;
    }

    public static String getCashAccount(String phone, Context context) {
        SharedPreferences sp = context.getSharedPreferences(phone + "cash",
                Context.MODE_PRIVATE);
        return sp.getString("cash", "");
    }

    public static void setCashAccount(String phone, String cash, Context context) {
        SharedPreferences sp = context.getSharedPreferences(phone + "cash",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cash", cash);
        editor.commit();
    }


    /**
     * File and key both depend on type. For example, phone "123" and type 2 store the count under
     * key "2" in file "123_msg_2". The message text for that pair lives in the same file under key
     * "msg_2".
     */
    public static void setMessageCount(Context context, String phone, int type, int count) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_msg_" + type,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(String.valueOf(type), count);
        edit.commit();
    }

    /**
     * Returns 0 when no count has been stored for this phone and type.
     */
    public static int getMessageCount(Context context, String phone, int type) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_msg_" + type,
                Context.MODE_PRIVATE);
        return sp.getInt(String.valueOf(type), 0);
    }

    public static void setMessage(Context context, String phone, String msg, int type) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_msg_" + type,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("msg_" + type, msg);
        editor.commit();

    }

    /**
     * Reads the text stored by setMessage in the same per-phone, per-type file; returns "" when
     * unset.
     */
    public static String getMessage(Context context, String phone, int type) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_msg_" + type,
                Context.MODE_PRIVATE);
        return sp.getString("msg_" + type, "");
    }

    /**
     * Returns the whole history as a single string stored under "search", or "" when none has been
     * saved.
     */
    public static String getHistory(Context context, String phone) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_search",
                Context.MODE_PRIVATE);
        return sp.getString("search", "");
    }

    public static void setHistory(Context context, String phone, String history) {
        SharedPreferences sp = context.getSharedPreferences(phone + "_search",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("search", history);
        editor.commit();
    }

    public static void setCurrentArea(Context context, String area) {
        SharedPreferences sp = context.getSharedPreferences("area",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cur", area);
        editor.commit();
    }

    /**
     * Returns "" until setCurrentArea has been called.
     */
    public static String getCurrentArea(Context context) {
        SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);
        return sp.getString("cur", "");
    }

    /**
     * Returns null instead of parsing when nothing is stored, so callers must check for null.
     */
    public static CategoryEntity getCategory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("categore",
                Context.MODE_PRIVATE);
        String json = sp.getString("category", "");
        return TextUtils.isEmpty(json) ? null : JsonParse.gson.fromJson(json, CategoryEntity.class);

    }


    /**
     * A null entity is ignored, so the previously stored category stays in place.
     */
    public static void setCategory(Context context, CategoryEntity categoryEntity) {
        if (categoryEntity == null) {
            return;
        }

        String json = JsonParse.gson.toJson(categoryEntity);


        SharedPreferences sp = context.getSharedPreferences("categore",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString("category", json);

        editor.commit();
    }


    /**
     * 小角标
     *
     * @param context
     * @param isShow
     * @param type
     */
    public static void setBadge(Context context, boolean isShow, int type) {

        SharedPreferences sp = context.getSharedPreferences("badge",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("badge_" + type, isShow);

        editor.commit();
    }


    public static boolean getBadge(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("badge", Context.MODE_PRIVATE);
        // A type that has never been set reads as false.
        return sp.getBoolean("badge_" + type, false);
    }

    /**
     * Returns commit's result, so callers can detect a failed write.
     */
    public static boolean setUploadToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("token",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString("token", token);

        return editor.commit();
    }

    public static String getUploadToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }

}
