/*
 * Login answer adding uid and uname; sessionid comes from the base class.
 */
package com.eltator.mobile.net.model;

/**
 * 登录返回
 */
public class LoginReturn extends CommenHttpResult {

	private String uid;

	private String uname;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
