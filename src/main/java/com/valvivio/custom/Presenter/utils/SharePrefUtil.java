/*
 * Wraps one private preferences file, "zb_config", holding plain strings and string lists. A list
 * is saved as the text of a JSON array and parsed back into a new ArrayList on read.
 */
package com.valvivio.custom.Presenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences读写; a string list is stored as a JSON array text.
 */
public class SharePrefUtil {
    private static final String SP_NAME = "zb_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveStringList(Context context, String key, List<String> list) {
        getSp(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * @return defValue when nothing is saved under key or the saved text is not a JSON array
     */
    public static List<String> getStringList(Context context, String key, List<String> defValue) {
        // The null default separates a missing key from a saved empty list, whose text is "[]".
        String json = getSp(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getString converts non-string items; for example, the number 5 becomes "5".
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
