/*
 * A question with its whole conversation, as ProContentActivity parses it with Gson: the question
 * title and the list of messages in reply. The list stays null if the reply has no "reply" key.
 */
package com.bratevio.sdk.inner.base;

import java.util.List;

public class CustomServiceResult {
	private String title;
	private List<CustomResult> reply;

	public String getTitle() {
		return title;
	}

	public List<CustomResult> getReply() {
		return reply;
	}
}
