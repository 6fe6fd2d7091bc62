/*
 * Sends one form-encoded POST through HttpURLConnection and reads the whole reply. Both the
 * request body and the reply are converted with the given charset. The outcome goes into an
 * HttpCallResult: the text in result, or the IOException in exception.
 */
package com.eltator.mobile.net.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtility {

	public enum HttpMethod {
		POST
	}

	/**
	 * 以表单提交参数，按 charset 读取返回内容
	 */
	public static HttpCallResult request(String url, String charset, String params, HttpMethod method) {
		HttpCallResult call = new HttpCallResult();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			try (OutputStream out = conn.getOutputStream()) {
				// An unknown charset name throws UnsupportedEncodingException here, an
				// IOException, so it lands in call.exception.
				out.write(params.getBytes(charset));
			}
			int status = conn.getResponseCode();
			// getInputStream would throw for such codes anyway; this gives a message naming status
			// and url, e.g. "HTTP 404 from" plus the url.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
			}
			call.result = body.toString(charset);
		} catch (IOException e) {
			call.exception = e;
		}
		return call;
	}
}
