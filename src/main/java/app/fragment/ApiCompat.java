/*
 * Thin static wrappers around single platform constructors, field assignments and the flags
 * overload of registerReceiver. Callers such as RecordListFragment can reach these from behind
 * their own SDK_INT check. Each method forwards its arguments unchanged and returns the platform
 * result.
 */
package app.fragment;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.session.MediaSessionManager;
import android.security.keystore.KeyGenParameterSpec;

import androidx.fragment.app.FragmentActivity;

/**
 * 兼容用的类
 */
public final class ApiCompat {
    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * These three setters assign the given value to the matching public field of the options
     * object and do nothing else.
     */
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }
    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    /**
     * Returns whatever registerReceiver returns: the first matching sticky broadcast Intent, or
     * null. flag carries values such as Context.RECEIVER_EXPORTED.
     */
    public static Intent registerReceiver(FragmentActivity ctx, BroadcastReceiver recever, IntentFilter intentFilter, int flag){
        return ctx.registerReceiver(recever, intentFilter, flag);
    }

    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
    /**
     * The builder is returned unconfigured; callers add key parameters and call build themselves.
     */
    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(
            String keyStoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keyStoreAlias, purposes);
    }

    public static void noOp() {
        // No op
    }
}
