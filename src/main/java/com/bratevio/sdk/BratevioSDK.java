/*
 * The game's entry point to the SDK: the one concrete PlatformBridge, created once per process.
 */
package com.bratevio.sdk;

import platform.PlatformBridge;

public class BratevioSDK extends PlatformBridge {

    private static final BratevioSDK instance = new BratevioSDK();

    private BratevioSDK() {
    }

    public static BratevioSDK getInstance() {
        return instance;
    }
}
