/*
 * Callback for a Facebook friend finder dialog: success with its result, cancellation, an SDK
 * error, or a failure message.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

public interface FaceBookInviteListener {

    public void onSuccess(FriendFinderDialog.Result result);

    public void onCancel();

    public void onError(FacebookException error);

    public void onFailed(String error);

}
