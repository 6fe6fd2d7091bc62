/*
 * Device facts for the SDK: model and OS release from Build, the ANDROID_ID used as the device id,
 * and the shared ApplicationContext. It also holds a flag for sending logs to the server.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.eltator.mobile.net.context.ApplicationContext;

public class UtilCom {

	// 是否上传日志到服务器
	private static boolean isOpenlogToServer;

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return 设备的 ANDROID_ID
	 */
	public static String getOnlyDevice(Context context) {
		// Null when the setting is absent; TwPlatform.init stores the value as UDID unchanged.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static ApplicationContext getInfo() {
		return ApplicationContext.shareContext();
	}

	public static void setIsOpenlogToServer(boolean isOpen) {
		isOpenlogToServer = isOpen;
	}
}
