/*
 * Static wrappers that send every message to the Android log under the one tag PlatformSdk, with
 * one method per log level.
 */
package com.bratevio.sdk.inner.log;

import android.util.Log;

public class LogUtil {

	public static void v(String msg){
		Log.v("PlatformSdk", msg);
	}
	
	public static void w(String msg){
		Log.w("PlatformSdk", msg);
	}
	
	public static void e(String msg){
		Log.e("PlatformSdk", msg);
	}
	
	public static void i(String msg){
		Log.i("PlatformSdk", msg);
	}
	
	public static void d(String msg){
		Log.d("PlatformSdk", msg);
	}
	
}
