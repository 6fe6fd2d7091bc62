/*
 * discoverType returns the class it is given, unchanged.
 */
package com.eltator.mobile.net.utilss.reflection;

public class ReflectionUtils {

	/**
	 * @return 用于生成返回对象的类型
	 */
	public static Class<?> discoverType(Class<?> type) {
		return type;
	}
}
