/*
 * Base of the answer models; with no setters, its fields are filled only by reflection, such as
 * Gson matching same-named JSON keys.
 */
package com.eltator.mobile.net.model;

/**
 * 服务器通用返回：ret 为 1 表示成功，否则 error 为错误号
 */
public class CommenHttpResult {

	private int ret;

	private int error;

	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getSessionid() {
		return sessionid;
	}
}
