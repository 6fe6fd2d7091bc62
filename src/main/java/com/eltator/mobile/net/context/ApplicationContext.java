/*
 * Single shared holder of the game's Activity and the device id UDID; TwPlatform.init fills both
 * and other code reads them through shareContext.
 */
package com.eltator.mobile.net.context;

import android.app.Activity;

public class ApplicationContext {

	private static final ApplicationContext instance = new ApplicationContext();

	// 设备id
	public String UDID;

	private Activity activity;

	public static ApplicationContext shareContext() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
