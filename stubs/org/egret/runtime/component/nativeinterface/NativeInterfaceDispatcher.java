/*
 * Stand-in for the Egret runtime's
 * org.egret.runtime.component.nativeinterface.NativeInterfaceDispatcher: registers the app's
 * interfaces in the InterfaceRegistry and runs the one the game calls by name, on the caller's
 * thread. A call to a name nothing is registered under is logged and dropped.
 */
package org.egret.runtime.component.nativeinterface;

import android.util.Log;

import org.egret.runtime.core.InterfaceRegistry;
import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeInterfaceDispatcher {

    private static final String TAG = "NativeInterface";

    private final InterfaceRegistry registry;

    public NativeInterfaceDispatcher(InterfaceRegistry registry) {
        this.registry = registry;
    }

    public void setInterface(String interfaceType, INativePlayer.INativeInterface nativeInterface) {
        registry.put(interfaceType, nativeInterface);
    }

    public void callInterface(String interfaceType, String value) {
        INativePlayer.INativeInterface nativeInterface = registry.get(interfaceType);
        if (nativeInterface == null) {
            Log.w(TAG, "no interface registered as " + interfaceType + ", call dropped");
            return;
        }
        nativeInterface.callback(value);
    }
}
