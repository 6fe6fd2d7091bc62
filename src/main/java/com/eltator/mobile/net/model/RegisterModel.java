/*
 * Register answer adding the new account's uid and name to the base fields.
 */
package com.eltator.mobile.net.model;

/**
 * 注册返回
 */
public class RegisterModel extends CommenHttpResult {

	private String uid;

	private String uname;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
