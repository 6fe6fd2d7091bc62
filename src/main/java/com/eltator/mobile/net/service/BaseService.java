/*
 * Helpers for service subclasses. serverUrl lets the eltator.server property redirect any url, and
 * callHttpRequestAndResponse delegates to HttpUtility. transformsException turns a failed
 * HttpCallResult into a thrown exception, and encryptUDID hashes the id stored by TwPlatform.init.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.utilss.MD5;

public class BaseService {

	/**
	 * 系统属性 eltator.server 设置时，以它替换 url 的协议和主机
	 */
	protected static String serverUrl(String url) {
		String server = System.getProperty("eltator.server");
		return server == null ? url : server + url.replaceFirst("^[a-z]+://[^/]+", "");
	}

	protected HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpUtility.HttpMethod method) {
		return HttpUtility.request(url, charset, params, method);
	}

	/**
	 * 请求失败（无返回或 HTTP 错误）时抛出异常
	 */
	protected void transformsException(HttpCallResult call) throws Exception {
		// Checked first because a failed call also leaves result null.
		if (call.exception != null) {
			throw call.exception;
		}
		if (call.result == null) {
			throw new Exception("no answer from the server");
		}
	}

	/**
	 * @return 服务器用于区分设备的设备id
	 */
	protected String encryptUDID() {
		// A null UDID makes MD5 throw NullPointerException, so TwPlatform.init has to run first.
		return MD5.getMD5String(ApplicationContext.shareContext().UDID);
	}
}
