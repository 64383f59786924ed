/*
 * Callbacks that a host implements to receive logout, initialization, login, payment and
 * extra-data submission outcomes, plus generic code-and-message results.
 */
package com.bratevio.sdk.inner.platform;

import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;

public interface IListener {

    public void onLogout();

    public void onResult(int resultCode, String msg);

    public void onInit();

    public void onLoginResult(LoginResult loginResult);

    public void onPayResult(PayResult payResult);

    public void onSubmitExtraDataResult();

}
