/*
 * Exposes the SDK's OkHttpCallbackQdWrapper under this package and adds no behaviour.
 */
package network;

import com.bratevio.sdk.inner.okhttp.OkHttpCallbackQdWrapper;

public abstract class StringCallback extends OkHttpCallbackQdWrapper {
}
