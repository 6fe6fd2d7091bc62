/*
 * Process-wide holder of the current uid; the game sets it after login, as the example and tests
 * do.
 */
package com.eltator.mobile.net.status;

/**
 * 当前登录的帐号
 */
public class TwUserInfo {

	private static final TwUserInfo instance = new TwUserInfo();

	private String uid;

	public static TwUserInfo getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
