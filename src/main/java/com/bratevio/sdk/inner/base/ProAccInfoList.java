/*
 * Holds a list of ProAccInfo items; the list stays null until setList is called.
 */
package com.bratevio.sdk.inner.base;

import java.util.List;

public class ProAccInfoList {
	private List<ProAccInfo> list;

	public List<ProAccInfo> getList() {
		return list;
	}

	public void setList(List<ProAccInfo> list) {
		this.list = list;
	}
	
	
}
