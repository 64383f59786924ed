/*
 * Stand-in for the Egret runtime's org.egret.runtime.core.AndroidNativePlayer, the engine
 * instance that NativePlayer drives. It runs no JavaScript and loads no page: it holds the game's
 * view (an empty FrameLayout), the start options, and the exiting state.
 */
package org.egret.runtime.core;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.egret.runtime.component.nativeinterface.NativeInterfaceDispatcher;

public class AndroidNativePlayer {

    private static final String TAG = "AndroidNativePlayer";

    /** Version string this stand-in reports for its runtime. */
    private static final String RUNTIME_VERSION = "stand-in";

    /** Set once the game is shutting down; NativePlayer then drops the game's calls. */
    public boolean gameExiting;

    /** The game's view. */
    public FrameLayout frameLayout;

    private final HashMap<String, String> options;

    public AndroidNativePlayer(Activity activity, InterfaceRegistry interfaceRegistry,
            HashMap<String, String> option, NativeInterfaceDispatcher interfaceDispatcher) {
        // The registry and dispatcher stay with NativePlayer, which routes the game's calls;
        // this engine raises no events of its own through them.
        this.options = option == null ? new HashMap<String, String>() : new HashMap<>(option);
        this.frameLayout = new FrameLayout(activity);
        Log.i(TAG, "player created with options " + this.options);
    }

    /** This engine downloads and stores no game files, so there is no cache to remove. */
    public void cleanGameCache() {
        Log.i(TAG, "cleanGameCache: no game files are stored");
    }

    public String[] getRuntimeVersions() {
        return new String[] { RUNTIME_VERSION };
    }

    /** No JavaScript runs here, so there is no console to show in popLayout. */
    public void initJsConsole(FrameLayout popLayout) {
        Log.i(TAG, "initJsConsole: no JavaScript console");
    }

    public void pause() {
        Log.i(TAG, "paused");
    }

    public void resume() {
        Log.i(TAG, "resumed");
    }

    public void setGameExiting() {
        gameExiting = true;
    }

    public void setOption(String k, String v) {
        options.put(k, v);
    }
}
