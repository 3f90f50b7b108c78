/*
 * Stores every value as a string in a SharedPreferences file, converting ints, longs, booleans and
 * floats to text on save and parsing them back on load. Overloads without a file name use the
 * football file. The others take a file name, and an empty one falls back to the package name. All
 * access goes through MApplication.mContext, which must be set before any call. Loads swallow
 * every exception and return the default instead.
 */
package com.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.framework.MApplication;

public class PreferenceUtil {

	private PreferenceUtil() {}

	private static final String FILE_NAME = "football";

	public static void saveString(String key, String value) {
		savePreference(FILE_NAME, key, value);
	}

	/**
	 * A stored empty string counts as missing, so a saved "" with default "x" loads as "x".
	 */
	public static String loadString(String key, String defaultValue) {
		try {
			String result = getPreference(FILE_NAME, key, defaultValue);
			if (!TextUtils.isEmpty(result)) {
				defaultValue = result;
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveInt(String key, int value) {
		savePreference(FILE_NAME, key, value + "");
	}

	/**
	 * A stored value that does not parse, such as "abc" or "1.5", throws NumberFormatException
	 * inside the try, and the default comes back.
	 */
	public static int loadInt(String key, int defaultValue) {
		try {
			String result = getPreference(FILE_NAME, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Integer.parseInt(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveLong(String key, long value) {
		savePreference(FILE_NAME, key, value + "");
	}

	public static long loadLong(String key, long defaultValue) {
		try {
			String result = getPreference(FILE_NAME, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Long.parseLong(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveBoolean(String key, boolean value) {
		savePreference(FILE_NAME, key, String.valueOf(value));
	}

	/**
	 * Boolean.parseBoolean never throws: any stored text other than true, ignoring case, loads as
	 * false rather than as the default.
	 */
	public static boolean loadBoolean(String key, boolean defaultValue) {
		try {
			String result = getPreference(FILE_NAME, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Boolean.parseBoolean(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveFloat(String key, float value) {
		savePreference(FILE_NAME, key, String.valueOf(value));
	}

	public static float loadFloat(String key, float defaultValue) {
		try {
			String result = getPreference(FILE_NAME, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Float.parseFloat(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Does nothing for an empty key or null data; commit writes to disk synchronously, so the
	 * caller waits for it.
	 */
	public static void savePreference(String key, Object data) {
		if (!TextUtils.isEmpty(key) && data != null) {
			SharedPreferences sharedPreference = getSharedPreference(MApplication.mContext, FILE_NAME);
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putString(key, String.valueOf(data));
			edit.commit();
		}
	}

	/**
	 * Removes the key from the default file and commits synchronously.
	 */
	public static void clearPrefernce(String key) {
		SharedPreferences sharedPreference = getSharedPreference(MApplication.mContext, FILE_NAME);
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.remove(key);
		edit.commit();
	}

	public static void saveString(String filename, String key, String value) {
		savePreference(filename, key, value);
	}

	public static String loadString(String filename, String key, String defaultValue) {
		try {
			String result = getPreference(filename, key, defaultValue);
			if (!TextUtils.isEmpty(result)) {
				defaultValue = result;
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveInt(String filename, String key, int value) {
		savePreference(filename, key, value + "");
	}

	public static int loadInt(String filename, String key, int defaultValue) {
		try {
			String result = getPreference(filename, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Integer.parseInt(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveLong(String filename, String key, long value) {
		savePreference(filename, key, value + "");
	}

	public static long loadLong(String filename, String key, long defaultValue) {
		try {
			String result = getPreference(filename, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Long.parseLong(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveBoolean(String filename, String key, boolean value) {
		savePreference(filename, key, String.valueOf(value));
	}

	public static boolean loadBoolean(String filename, String key, boolean defaultValue) {
		try {
			String result = getPreference(filename, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Boolean.parseBoolean(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void saveFloat(String filename, String key, float value) {
		savePreference(filename, key, String.valueOf(value));
	}

	public static float loadFloat(String filename, String key, float defaultValue) {
		try {
			String result = getPreference(filename, key, defaultValue + "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = Float.parseFloat(result);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * The default-file save overloads pass FILE_NAME into this method.
	 */
	public static void savePreference(String filename, String key, Object data) {
		if (!TextUtils.isEmpty(key) && data != null) {
			SharedPreferences sharedPreference = getSharedPreference(MApplication.mContext, filename);
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putString(key, String.valueOf(data));
			edit.commit();
		}
	}

	/**
	 * The default is passed as a string, so a missing key returns it. getString throws
	 * ClassCastException when the key holds a non-string, and the callers' catch turns that into
	 * the default.
	 */
	private static String getPreference(String filename, String key, String defaultValue) {
		SharedPreferences sharedPreference = getSharedPreference(MApplication.mContext, filename);
		return sharedPreference.getString(key, defaultValue);
	}

	/**
	 * Takes key then filename, the reverse of the other named-file methods.
	 */
	public static void clearPrefernce(String key, String filename) {
		SharedPreferences sharedPreference = getSharedPreference(MApplication.mContext, filename);
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * MODE_PRIVATE limits the file to this app; a null or empty filename selects the package name
	 * as the file.
	 */
	private static SharedPreferences getSharedPreference(Context context, String filename) {
		return context.getSharedPreferences(TextUtils.isEmpty(filename) ? context.getPackageName() : filename, Context.MODE_PRIVATE);
	}
}
