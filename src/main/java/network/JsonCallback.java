/*
 * Exposes the SDK's OkHttpCallbackWrapper under this package and adds no behaviour.
 */
package network;

import com.bratevio.sdk.inner.okhttp.OkHttpCallbackWrapper;

public abstract class JsonCallback extends OkHttpCallbackWrapper {
}
