/*
 * Holds a list of ProRecordResult items; the list stays null until setList is called.
 */
package com.bratevio.sdk.inner.base;

import java.util.List;

public class ProRecordList {
	private List<ProRecordResult> list;

	public List<ProRecordResult> getList() {
		return list;
	}

	public void setList(List<ProRecordResult> list) {
		this.list = list;
	}
	
	
}
