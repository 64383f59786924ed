/*
 * One entry of the account questions list, parsed by Gson inside ProAccInfoList: its id opens
 * the article in QAActivity, and its title is the text the row shows.
 */
package com.bratevio.sdk.inner.base;

public class ProAccInfo {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
