/*
 * Callback for a Facebook share: success with the Sharer result, cancellation, an SDK error, or a
 * failure message.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FaceBookShareListener {

    public void onSuccess(Sharer.Result result);

    public void onCancel();

    public void onError(FacebookException error);

    public void onFailed(String error);

}
