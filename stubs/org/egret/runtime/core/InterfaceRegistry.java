/*
 * Stand-in for the Egret runtime's org.egret.runtime.core.InterfaceRegistry: the table of the
 * interfaces the app exposes to the game, by name. A later registration under a name replaces the
 * earlier one.
 */
package org.egret.runtime.core;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class InterfaceRegistry {

    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    public synchronized void put(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public synchronized INativePlayer.INativeInterface get(String name) {
        return interfaces.get(name);
    }
}
