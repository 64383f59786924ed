/*
 * The game's listener for the SDK's outcomes; the same callbacks as IListener, under the name the
 * game's side uses.
 */
package com.bratevio.sdk;

import com.bratevio.sdk.inner.platform.IListener;

public interface BratevioListener extends IListener {
}
