/*
 * One entry of the recharge questions list, parsed by Gson inside ProPayInfoList: its id opens
 * the article in QAActivity, and its title is the text the row shows.
 */
package com.bratevio.sdk.inner.base;

public class ProPayInfo {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
