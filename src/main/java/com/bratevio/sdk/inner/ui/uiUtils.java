/*
 * Looks the SDK's resources up by name at run time instead of through R constants. getResId and
 * getResourceId are one lookup (the resource id of that name and type in the app's package,
 * 0 when there is none); getString gives the text of a string resource. None of them takes a
 * Context: they use the host activity that ControlCenter holds, so they work once
 * ControlCenter.init has run.
 */
package com.bratevio.sdk.inner.ui;

import android.content.Context;

import com.bratevio.sdk.inner.platform.ControlCenter;

public class uiUtils {

    public static int getResId(String name, String type) {
        Context context = ControlCenter.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(String name) {
        return ControlCenter.getInstance().getContext().getString(getResId(name, "string"));
    }
}
