/*
 * Stand-in for the Egret runtime's org.egret.runtime.launcherInterface.INativePlayer (the Egret
 * native engine is not served by any registry here). Only the nested INativeInterface is used: it
 * is what the app registers under a name for the game to call.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A handler the game calls by name, with one string value.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
