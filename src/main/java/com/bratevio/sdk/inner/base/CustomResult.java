/*
 * One message of a question's conversation, parsed by Gson inside CustomServiceResult. auid "0" is
 * the user's own message and "1" a reply from the service staff; pic, pic2 and pic3 are the
 * addresses of up to three attached pictures, empty when missing.
 */
package com.bratevio.sdk.inner.base;

public class CustomResult {
	private String auid;
	private String name;
	private String ctime;
	private String content;
	private String pic;
	private String pic2;
	private String pic3;

	public String getAuid() {
		return auid;
	}

	public String getName() {
		return name;
	}

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}

	public String getPic2() {
		return pic2;
	}

	public String getPic3() {
		return pic3;
	}
}
