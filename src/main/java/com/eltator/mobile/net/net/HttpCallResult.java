package com.eltator.mobile.net.net;

public class HttpCallResult {

	// 返回内容，请求失败时为 null
	public String result;

	// 请求失败的原因
	public Exception exception;
}
