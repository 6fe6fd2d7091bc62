package com.eltator.mobile.net.status;

import com.eltator.mobile.net.model.CommenHttpResult;

public class TwBaseInfo {

	public static String gAppId;

	public static String gsdkVersion = "1.0";

	// 登录或获取验证码时服务器返回的会话
	public static CommenHttpResult gSessionObj;
}
