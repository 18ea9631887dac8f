package com.lanletix.tinyhour.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanletix.tinyhour.model.entity.BaseEntity;

/**
 * Reads the server's envelope {code, msg, data}.
 */
public class JsonParse {
    public static Gson gson = new Gson();

    /**
     * For replies whose data is an object (or a single value).
     */
    public static BaseEntity getCommonBaseEntityForJsonObject(String json) {
        return parse(json, false);
    }

    /**
     * For replies whose data is a list; any other data leaves getJsonData() null.
     */
    public static BaseEntity getBaseEntityForJsonArray(String json) {
        return parse(json, true);
    }

    private static BaseEntity parse(String json, boolean array) {
        BaseEntity entity = new BaseEntity();
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            entity.setCode(object.has("code") ? object.get("code").getAsInt() : 0);
            if (object.has("msg") && !object.get("msg").isJsonNull()) {
                entity.setMsg(object.get("msg").getAsString());
            }
            JsonElement data = object.get("data");
            if (data == null || data.isJsonNull()) {
                return entity;
            }
            if (data.isJsonPrimitive()) {
                entity.setData(data.getAsString());
            } else if (data.isJsonArray() == array) {
                entity.setJsonData(data.toString());
            }
        } catch (RuntimeException e) {
            entity.setMsg("数据解析异常");
        }
        return entity;
    }
}
