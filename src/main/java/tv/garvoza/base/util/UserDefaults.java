/*
 * Static wrapper around one private SharedPreferences file of strings; init must run with a
 * Context before any get or set, otherwise preferences is still null.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值数据
 */
public class UserDefaults {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("user_defaults", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A key that was never stored gives null.
		return preferences.getString(key, null);
	}

	public static void setString(String key, String value) {
		// apply updates memory at once and writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}
}
