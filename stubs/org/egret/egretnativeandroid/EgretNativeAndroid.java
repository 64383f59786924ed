/*
 * Stand-in for the Egret engine's org.egret.egretnativeandroid.EgretNativeAndroid (the Egret
 * native engine is not served by any registry here). It wraps the project's NativePlayer, which
 * keeps the interfaces the app registers and dispatches the game's calls to them. It runs no game
 * and loads no page: initialize(url) starts the player on an empty game view and records the URL.
 *
 * The two directions between the app and the game:
 * - game -> app: whoever plays the game calls current().getNativePlayer().callEgretInterface(name,
 *   value); the interface the app registered under that name runs (a later setExternalInterface
 *   with the same name replaces the earlier one; an unregistered name is dropped). Calls made
 *   before initialize are dropped by NativePlayer.
 * - app -> game: callExternalInterface(name, value) hands the call to the receiver set with
 *   setGameReceiver (the start program or a test); by default it is only logged.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.egret.runtime.launcherInterface.NativePlayer;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";

    /** Receives the app's calls to the game. */
    public interface GameReceiver {
        void onExternalCall(String name, String value);
    }

    private static final GameReceiver LOG_RECEIVER = new GameReceiver() {
        @Override
        public void onExternalCall(String name, String value) {
            Log.i(TAG, "call to the game: " + name + "(" + value + ")");
        }
    };

    private static volatile GameReceiver gameReceiver = LOG_RECEIVER;

    private static volatile EgretNativeAndroid current;

    /** Sets who receives the app's calls to the game; null goes back to logging them. */
    public static void setGameReceiver(GameReceiver receiver) {
        gameReceiver = receiver == null ? LOG_RECEIVER : receiver;
    }

    /** The engine created last (the one the app uses now), or null before any. */
    public static EgretNativeAndroid current() {
        return current;
    }

    /** Start settings, handed to the player as options by initialize. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();

    private final Activity activity;
    private final NativePlayer nativePlayer = new NativePlayer();
    private volatile String url;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /**
     * The engine itself would need OpenGL ES 2.0; this stand-in draws nothing with OpenGL, so it
     * runs on any device. The device's version is only logged.
     */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        Log.i(TAG, "device OpenGL ES version: 0x"
                + Integer.toHexString(info == null ? 0 : info.reqGlEsVersion));
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        nativePlayer.setRuntimeInterface(name, nativeInterface);
    }

    /** Starts the player on an empty game view and records url; no page is loaded. */
    public boolean initialize(String url) {
        HashMap<String, String> options = new HashMap<>();
        options.put("url", url);
        options.put("showFPS", String.valueOf(config.showFPS));
        options.put("fpsLogTime", String.valueOf(config.fpsLogTime));
        options.put("disableNativeRender", String.valueOf(config.disableNativeRender));
        options.put("clearCache", String.valueOf(config.clearCache));
        options.put("loadingTimeout", String.valueOf(config.loadingTimeout));
        options.put("immersiveMode", String.valueOf(config.immersiveMode));
        options.put("useCutout", String.valueOf(config.useCutout));
        nativePlayer.initAndSetCurrent(activity, options);
        if (config.clearCache) {
            nativePlayer.cleanGameCache();
        }
        this.url = url;
        Log.i(TAG, "started on " + url);
        return true;
    }

    /** The URL initialize was given, or null before it ran. */
    public String getUrl() {
        return url;
    }

    /** The player through which the game calls the app's interfaces. */
    public NativePlayer getNativePlayer() {
        return nativePlayer;
    }

    public FrameLayout getRootFrameLayout() {
        return (FrameLayout) nativePlayer.getFrameLayout();
    }

    public void callExternalInterface(String name, String value) {
        gameReceiver.onExternalCall(name, value);
    }

    /** Does nothing before initialize: there is no running player to pause. */
    public void pause() {
        if (url != null) {
            nativePlayer.pause();
        }
    }

    public void resume() {
        if (url != null) {
            nativePlayer.resume();
        }
    }
}
