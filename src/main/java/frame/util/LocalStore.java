/*
 * Static helpers over one private SharedPreferences file named "LocalStore", fetched through the
 * application instance on every call. Writes use commit, which saves synchronously before
 * returning.
 */
package frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import frame.base.FrameApplication;

/**
 * 保存在SharedPreferences中的少量设置;没有的String为"",int为0,boolean为false
 */
public class LocalStore {

	private static SharedPreferences get() {
		return FrameApplication.getInstance().getSharedPreferences("LocalStore", Context.MODE_PRIVATE);
	}

	public static void putBoolean(String key, boolean value) {
		get().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return get().getBoolean(key, false);
	}

	public static void putString(String key, String value) {
		get().edit().putString(key, value).commit();
	}

	public static String getString(String key) {
		return get().getString(key, "");
	}

	public static void putInt(String key, int value) {
		get().edit().putInt(key, value).commit();
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Lets a caller choose a default other than 0; for example, getInt(key, -1) tells an unset key
	 * from a stored 0.
	 */
	public static int getInt(String key, int defValue) {
		return get().getInt(key, defValue);
	}
}
