/*
 * Handles the friend-finder dialog opened after a fresh Facebook login. It forwards success,
 * cancel and error to the invite listener held by the LoginInviteCallback that created it. On
 * success it also reports the invite through ControlCenter's static API client.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

class InviteDialogCallback implements FacebookCallback<FriendFinderDialog.Result> {
    final LoginInviteCallback loginInvite;

    final String token;
    final String userId;

    InviteDialogCallback(LoginInviteCallback loginInvite, String token, String userId) {
        super();
        this.loginInvite = loginInvite;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public void onSuccess(FriendFinderDialog.Result result) {
        if(null != loginInvite.listener) {
            loginInvite.listener.onSuccess(result);
        }
        // Uses the token and user id from the new login, not ControlCenter's earlier access token.
        ControlCenter.apiClient.updateFbInviteUser(loginInvite.controlCenter.facebookAppId, token, loginInvite.inviteCode, loginInvite.inviteExtra, userId);
    }

    @Override
    public void onCancel() {
        if(null != loginInvite.listener) {
            loginInvite.listener.onCancel();
        }
    }

    @Override
    public void onError(FacebookException error) {
        if(null != loginInvite.listener) {
            loginInvite.listener.onError(error);
        }
    }
}
