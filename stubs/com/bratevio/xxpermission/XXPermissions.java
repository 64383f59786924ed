/*
 * Stand-in for XXPermissions (com.bratevio.xxpermission), a runtime-permission helper that no
 * registry serves here. isGranted checks with ContextCompat.checkSelfPermission. request asks the
 * missing permissions from the Activity with ActivityCompat.requestPermissions and then, on the
 * main looper, checks them again and reports once: onGranted(all asked, true) when every one is
 * granted, else onDenied(the refused ones, never), never being true when the Activity would show
 * no rationale for one of them (the person refused for good). When all are already granted,
 * onGranted is called at once without asking.
 */
package com.bratevio.xxpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionCallback;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(final PermissionCallback callback) {
        final List<String> asked = new ArrayList<>(permissions);
        List<String> missing = denied(activity, asked);
        if (missing.isEmpty()) {
            callback.onGranted(asked, true);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> refused = denied(activity, asked);
                if (refused.isEmpty()) {
                    callback.onGranted(asked, true);
                    return;
                }
                boolean never = false;
                for (String permission : refused) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        never = true;
                    }
                }
                callback.onDenied(refused, never);
            }
        });
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
