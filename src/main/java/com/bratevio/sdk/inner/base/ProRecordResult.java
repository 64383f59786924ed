/*
 * One question the user has sent, parsed by Gson inside ProRecordList. state "2" means the question
 * is closed; isread "1" means it has a reply not read yet. RecordListFragment sets isread to "0"
 * locally once the question is opened.
 */
package com.bratevio.sdk.inner.base;

public class ProRecordResult {
	private String id;
	private String title;
	private String state;
	private String isread;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getState() {
		return state;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
