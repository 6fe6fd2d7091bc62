/*
 * isBlank is true for null, empty or whitespace-only text.
 */
package com.eltator.mobile.net.utilss;

public class StringHelper {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
