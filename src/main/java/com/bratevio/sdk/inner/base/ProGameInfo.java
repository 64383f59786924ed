/*
 * One entry of the game questions list, parsed by Gson inside ProGameInfoList: its id opens
 * the article in QAActivity, and its title is the text the row shows.
 */
package com.bratevio.sdk.inner.base;

public class ProGameInfo {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
