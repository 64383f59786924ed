/*
 * Callback reporting success, or failure with message text, for a single request.
 */
package com.bratevio.sdk.inner.platform;

public interface SendPhoneCodeListener {

    public void onSuccess();

    public void onFailed(String msg);


}
