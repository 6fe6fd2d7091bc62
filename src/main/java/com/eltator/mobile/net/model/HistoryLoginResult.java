/*
 * Adds the device's past accounts, left null when the JSON has no data key.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * 历史帐号返回
 */
public class HistoryLoginResult extends CommenHttpResult {

	private List<LoginInfo> data;

	public List<LoginInfo> getData() {
		return data;
	}
}
