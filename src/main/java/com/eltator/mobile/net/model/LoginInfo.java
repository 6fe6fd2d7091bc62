/*
 * One past account; the tests expect pwd to be the MD5 hex of the password.
 */
package com.eltator.mobile.net.model;

/**
 * 历史帐号：用户名及登录用的密码
 */
public class LoginInfo {

	private String uname;

	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
