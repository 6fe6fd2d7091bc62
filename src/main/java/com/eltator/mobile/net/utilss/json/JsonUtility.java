/*
 * One shared Gson parses JSON into an instance of the given class; callers cast the Object.
 */
package com.eltator.mobile.net.utilss.json;

import com.google.gson.Gson;

public class JsonUtility {

	private static final Gson gson = new Gson();

	public static Object createStrongObjectFromJSON(Class<?> type, String json) {
		return gson.fromJson(json, type);
	}
}
