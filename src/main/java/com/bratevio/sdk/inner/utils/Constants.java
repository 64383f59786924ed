/*
 * Fixed values shared by the SDK. CACHE_FILE_PATH is the SDK's cache file on external storage,
 * which RegisterLoading deletes after a failed registration.
 */
package com.bratevio.sdk.inner.utils;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "bratevio" + File.separator + "sdk_cache";
}
