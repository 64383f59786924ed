/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager. logInWithReadPermissions starts
 * the Facebook login screen (FacebookActivity, ACTION_LOGIN) for a result with request code
 * FacebookActivity.REQUEST_LOGIN; the answer, handed to CallbackManager.onActivityResult, goes to
 * the callback registered last with registerCallback. A login answer with a user id and token
 * becomes the current AccessToken and onSuccess; EXTRA_ERROR gives onError with a
 * FacebookAuthorizationException; a cancel gives onCancel (see FacebookActivity for the extras).
 * logOut forgets the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The audience and behavior are only stored and read back here; the SDK applies them to the login
 * it starts.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookAuthorizationException(error));
                    return;
                }
                FacebookActivity.deliver(resultCode, data, callback, new FacebookActivity.SuccessResult<LoginResult>() {
                    @Override
                    public LoginResult from(Intent answer) {
                        String userId = answer == null ? null : answer.getStringExtra(FacebookActivity.EXTRA_USER_ID);
                        String token = answer == null ? null : answer.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
                        if (userId == null || token == null) {
                            throw new FacebookException("the login answer carries no user id or token");
                        }
                        Date expires = answer.hasExtra(FacebookActivity.EXTRA_EXPIRES_AT)
                                ? new Date(answer.getLongExtra(FacebookActivity.EXTRA_EXPIRES_AT, 0L)) : null;
                        AccessToken accessToken = new AccessToken(token, userId, expires);
                        AccessToken.setCurrentAccessToken(accessToken);
                        return new LoginResult(accessToken);
                    }
                });
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_LOGIN);
    }

    /**
     * Clears only the access token here; the SDK also clears the current profile and
     * authentication token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }
}
