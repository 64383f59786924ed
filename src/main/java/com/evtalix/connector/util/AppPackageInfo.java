package com.evtalix.connector.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

/**
 * 应用包信息
 *
 * init reads the app's package name, version and signing certificates from the package manager,
 * keeps them in these fields and logs them; they stay at their empty defaults when the read
 * fails. An app with no signing certificate is kept with an empty signature list. It runs before
 * H5GameLog is switched on, so it logs through Log directly.
 */
public class AppPackageInfo {

    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode = 0;
    public static Signature[] signatures = new Signature[0];

    public static void init(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            signatures = packageInfo.signatures == null ? new Signature[0] : packageInfo.signatures;
            Log.i("AppPackageInfo", "package:" + packageName + " version:" + versionName + "(" + versionCode + ") signatures:" + signatures.length);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppPackageInfo", "Name not found:" + e.toString());
        }
    }
}
