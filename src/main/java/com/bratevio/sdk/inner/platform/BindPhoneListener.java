/*
 * Callback with a success signal and a failure signal carrying message text.
 */
package com.bratevio.sdk.inner.platform;

public interface BindPhoneListener {

    public void onSuccess();

    public void onFailed(String msg);

}
