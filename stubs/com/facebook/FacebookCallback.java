/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback: how a Facebook login, share or
 * invite reports its outcome.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
