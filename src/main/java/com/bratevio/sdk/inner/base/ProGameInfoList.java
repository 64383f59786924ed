/*
 * Holds a list of ProGameInfo items; the list stays null until setList is called.
 */
package com.bratevio.sdk.inner.base;

import java.util.List;

public class ProGameInfoList {
	private List<ProGameInfo> list;

	public List<ProGameInfo> getList() {
		return list;
	}

	public void setList(List<ProGameInfo> list) {
		this.list = list;
	}
	
	
}
