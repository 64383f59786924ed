/*
 * Wraps Android runtime-permission checks and requests, and keeps an in-memory count of how many
 * times each permission name was requested. requestPermissions hands the request to ActivityCompat
 * and then raises the count that getRequestPermissionCount reads. The counts live only in the
 * static map, for as long as the class stays loaded, and nothing here resets them. hasPermissions
 * and shouldShowRequestPermissionRationale only query the system and never touch the counts.
 */
package com.evtalix.connector.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class PermissionUtil {
    protected static final String TAG = "PermissionUtil";
    /**
     * 存储权限请求次数map
     */
    private static HashMap<String, Integer> permissionCountMap;

    /**
     * 判断是否需要显示申请权限说明
     *
     * @return true：点击了“禁止”，但没有勾选“不再提示”
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                               @NonNull String... permissionNames) {
        // Only the first name is checked, because the loop returns on its first pass on API 23 and
        // up. An empty array, or an older API, gives false.
        for (String permissionName : permissionNames) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return activity.shouldShowRequestPermissionRationale(permissionName);
            }
        }
        return false;
    }

    /**
     * 获取权限请求次数
     */
    public static int getRequestPermissionCount(String permissionName) {
        // The map is created lazily by whichever counting method runs first, so reading a count
        // before any request is allowed.
        if (permissionCountMap == null) {
            permissionCountMap = new HashMap<>();
        }

        Integer temp;
        // A missing key and a null value both read as 0; for example, a name that was never
        // requested returns 0.
        if (!permissionCountMap.containsKey(permissionName)
                || (temp = permissionCountMap.get(permissionName)) == null) {
            temp = 0;
        }
        return temp;
    }

    public static void requestPermissions(Activity activity, int requestCode, @NonNull String... permissionNames) {
        ActivityCompat.requestPermissions(activity, permissionNames, requestCode);
        if (permissionCountMap == null) {
            permissionCountMap = new HashMap<>();
        }

        Integer temp;
        for (String permissionName : permissionNames) {
            if (!permissionCountMap.containsKey(permissionName)
                    || (temp = permissionCountMap.get(permissionName)) == null) {
                temp = 0;
            }
            // Each call adds 1 per name, and a name listed twice in one array is counted twice.
            // The count rises as soon as the request is sent, not when the user answers.
            permissionCountMap.put(permissionName, ++temp);
        }
    }

    /**
     * 判断运行时权限是否获得，目前只有6.0开始有运行时权限
     */
    public static boolean hasPermissions(Context context, @NonNull String... permissionNames) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            H5GameLog.showLogW(TAG, "hasPermissions: API version < M, returning true by default");
            // Below M, permissions are granted at install time
            return true;
        }

        // Every name must be granted, and the first one that is not stops the loop with false. An
        // empty array yields true.
        for (String permissionName : permissionNames) {
            int permissionResult = ContextCompat.checkSelfPermission(context, permissionName);
            H5GameLog.showLogI(TAG, "checkSelfPermission -> " + permissionName + ":" + permissionResult);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
