/*
 * Process-wide SDK entry point that the game calls before any request needing the device id. init
 * stores the game's Activity in ApplicationContext, the app id in TwBaseInfo.gAppId and the
 * device's ANDROID_ID as ApplicationContext.UDID, which BaseService.encryptUDID later hashes.
 * setLoginType saves its string under eltator_logintype in the SDK preferences file.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;

import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwPlatform {

	private static final TwPlatform instance = new TwPlatform();

	// 游戏角色信息，由游戏设置
	public ExtraData mExtraData;

	public static TwPlatform getInstance() {
		return instance;
	}

	/**
	 * SDK 初始化
	 * 
	 * @param activity
	 *            游戏的 Activity
	 * @param appId
	 *            appid
	 */
	public void init(Activity activity, String appId) {
		ApplicationContext.shareContext().setActivity(activity);
		TwBaseInfo.gAppId = appId;
		// The id is read only here, so a device id changed later is seen only after another init.
		ApplicationContext.shareContext().UDID = UtilCom.getOnlyDevice(activity);
	}

	public void setLoginType(Context context, String type) {
		ImageUtils.setSharePreferences(context, "eltator_logintype", type);
	}
}
