package com.mobile.traffic.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 *
 * The read and write methods are static and all of them use one preferences file of the app,
 * so a value written through any instance (or through the class) is read back everywhere:
 * the account values AppDataStore reads, the step date MainActivity checks, and so on. The
 * file name a caller passes to the constructor only binds that store; it does not open a
 * separate file.
 */
public class PreferenceUtils {

	private static final String FILE_NAME = "liyangxing";

	private static SharedPreferences sharedPreferences;

	public PreferenceUtils(Context context, String fileName) {
		init(context);
	}

	/**
	 * Binds the store to the app's preferences file. BaiduApplication calls it at start-up;
	 * the constructor and AppDataStore call it again with the context they are given.
	 */
	public static void init(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		sharedPreferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}
}
