/*
 * Holds a list of ProPayInfo items; the list stays null until setList is called.
 */
package com.bratevio.sdk.inner.base;

import java.util.List;

public class ProPayInfoList {
	private List<ProPayInfo> list;

	public List<ProPayInfo> getList() {
		return list;
	}

	public void setList(List<ProPayInfo> list) {
		this.list = list;
	}

	
}
