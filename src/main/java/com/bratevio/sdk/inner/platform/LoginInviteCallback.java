package com.bratevio.sdk.inner.platform;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bratevio.sdk.inner.log.LogUtil;

/**
 * Facebook login callback used by inviteFriends when there is no valid token. On success it opens
 * the friend finder with the new token. A failed or cancelled login is logged and reported to the
 * listener as an error or a cancel.
 */
class LoginInviteCallback implements FacebookCallback<LoginResult> {
    final ControlCenter controlCenter;
    final FaceBookInviteListener listener;

    final String inviteCode;
    final String inviteExtra;

    LoginInviteCallback(ControlCenter controlCenter, FaceBookInviteListener listener, String inviteCode, String inviteExtra) {
        super();
        this.controlCenter = controlCenter;
        this.listener = listener;
        this.inviteCode = inviteCode;
        this.inviteExtra = inviteExtra;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        String userId = accessToken.getUserId();
        String tokenString = accessToken.getToken();

        FriendFinderDialog inviteDialog = new FriendFinderDialog(controlCenter.activity);
        // The inviteDialog callback gets the fresh token and user id from this login. Those are
        // what is reported when the invite succeeds.
        inviteDialog.registerCallback(controlCenter.callbackManager, new InviteDialogCallback(this, tokenString, userId));
        inviteDialog.show();
    }

    @Override
    public void onCancel() {
        controlCenter.gameData.facebookLogin = false;
        String msg = "登录取消";
        LogUtil.e(msg);
        listener.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        String msg = "登录错误:" + error;
        LogUtil.e(msg);
        controlCenter.gameData.facebookLogin = false;
        // An authorization error clears the Facebook session so the next attempt starts over.
        if (error instanceof FacebookAuthorizationException) {
            LoginManager.getInstance().logOut();
        }
        listener.onError(error);
    }
}
