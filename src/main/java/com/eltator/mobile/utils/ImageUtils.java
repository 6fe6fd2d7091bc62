/*
 * Stores a string in the SDK's private preferences file named eltator; apply updates memory at
 * once and writes to disk in the background.
 */
package com.eltator.mobile.utils;

import android.content.Context;

public class ImageUtils {

	// SDK 的 SharedPreferences 文件名
	private static final String PREFERENCES_NAME = "eltator";

	public static void setSharePreferences(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
