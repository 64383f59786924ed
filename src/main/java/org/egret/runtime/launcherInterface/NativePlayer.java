/*
 * Wraps an AndroidNativePlayer behind the INativePlayer interface and forwards lifecycle, cache,
 * console and option calls to it. One registry and dispatcher are created with this object and
 * handed to every player built by initAndSetCurrent, so interfaces set through setRuntimeInterface
 * reach the same dispatcher whether set before or after init. initAndSetCurrent must run before
 * most calls, because only callEgretInterface and setOption check for a null player.
 */
package org.egret.runtime.launcherInterface;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.egret.runtime.component.nativeinterface.NativeInterfaceDispatcher;
import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.core.InterfaceRegistry;

public class NativePlayer implements INativePlayer {

	private AndroidNativePlayer player;
	private final InterfaceRegistry interfaceRegistry = new InterfaceRegistry();
	private final NativeInterfaceDispatcher interfaceDispatcher = new NativeInterfaceDispatcher(
			interfaceRegistry);

	public void callEgretInterface(String interfaceType,
			String value) {
		// Calls are dropped silently before init or once the player is marked as exiting.
		if (player != null && !player.gameExiting) {
			interfaceDispatcher.callInterface(interfaceType,
					value);
		}
	}

	public void cleanGameCache() {
		player.cleanGameCache();
	}

	public Object getFrameLayout() {
		return player.frameLayout;
	}

	public String[] getRuntimeVersions() {
		return player.getRuntimeVersions();
	}

	public void initAndSetCurrent(Activity activity,
			HashMap<String, String> option) {
		// Each call replaces the previous player, but the registry and dispatcher are reused.
		player = new AndroidNativePlayer(activity, interfaceRegistry,
				option, interfaceDispatcher);
	}

	public void initJsConsole(FrameLayout popLayout) {
		player.initJsConsole(popLayout);
	}

	public void pause() {
		player.pause();
	}

	public void resume() {
		player.resume();
	}

	// The flag is ignored; the player is always marked as exiting.
	public void setGameExiting(boolean b) {
		player.setGameExiting();

	}

	public void setOption(String k, String v) {
		if (player != null)
			player.setOption(k, v);
	}

	public void setRuntimeInterface(String interfaceType,
			INativeInterface nativeInterface) {
		interfaceDispatcher.setInterface(interfaceType,
				nativeInterface);
	}
}
