/*
 * Two static helpers with no shared state. The first trims a repeated municipality name from a
 * dot-separated area path. The second loads the bundled city.json asset and turns each top-level
 * JSON object into a Province via Gson.
 */
package com.lanletix.tinyhour.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.lanletix.wheelpicker.entity.Province;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class THStringUtils {
    /**
     * 区域路径去重
     */
    public static String areaEdit(String strIn) {
        // Null or empty input yields the empty string.
        String result = "";
        if (strIn != null && !strIn.isEmpty()) {
            if (-1 == strIn.indexOf("北京市.北京市.") && -1 == strIn.indexOf("重庆市.重庆市.") && -1 == strIn.indexOf("上海市.上海市.") && -1 == strIn.indexOf("天津市.天津市.")) {
                result = strIn;
            } else {
                // Drops the first four characters, one name plus its dot; e.g. "北京市.北京市.朝阳区"
                // becomes "北京市.朝阳区".
                result = strIn.substring(4);
            }
        }
        return result;
    }

    public static ArrayList<Province> getCityData(Activity activity) {
        Gson gson = new Gson();
        ArrayList<Province> lsProvinces = new ArrayList<>();
        int size;
        JSONArray jsonArr;
        try (InputStream inputStream = activity.getResources().getAssets().open("city.json")) {
            size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String strStream = new String(buffer, "UTF-8");
            jsonArr = new JSONArray(strStream);

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                if (jsonObject != null) {
                    // Each object is serialized back to text so Gson can map it onto Province;
                    // null objects and null results are skipped.
                    Province province = gson.fromJson(jsonObject.toString(), Province.class);
                    if (province != null) {
                        lsProvinces.add(province);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsProvinces;
    }
}
