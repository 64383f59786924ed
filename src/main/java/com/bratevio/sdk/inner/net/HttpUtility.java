/*
 * Holds HTTP result code constants and a map from integer codes to exception classes, which can be
 * replaced through its setter.
 */
package com.bratevio.sdk.inner.net;

import java.util.TreeMap;

public class HttpUtility {


	private TreeMap<Integer, Class<? extends Exception>> exceptionMap = new TreeMap<Integer, Class<? extends Exception>>();
	public static final int CALLRESULT_OK 				= 200;
	public static final int CALLRESULT_USER_ERROR 		= 444;
	public static final int CALLRESULT_TIMEOUT 			= 408;
	public static final int CALLRESULT_SERVER_ERROR 	= 555;

	public HttpUtility() {
		super();
		// Passing null leaves the empty map created at the field in place, because setExceptionMap
		// ignores null.
		setExceptionMap(null);
	}

	public void setExceptionMap(TreeMap<Integer, Class<? extends Exception>> exceptionMap) {
		if (exceptionMap != null) {
			this.exceptionMap.clear();
			// The given map is stored by reference, not copied. The previous map is cleared first,
			// which also empties it for any other holder of that map.
			this.exceptionMap = exceptionMap;
		}
	}


}
