/*
 * Global app id set by TwPlatform.init, and the SDK version that log lines carry.
 */
package com.eltator.mobile.net.status;

public class TwBaseInfo {

	public static String gAppId;

	public static String gsdkVersion = "1.0";
}
