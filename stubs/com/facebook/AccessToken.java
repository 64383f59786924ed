/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the user id and token of a Facebook
 * login, as the person's answer to the login screen carried them (see FacebookActivity). The
 * current token is the one of the last successful login, until LoginManager.logOut; it lives in
 * memory only.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    /** When the token stops being valid; null when the login answer gave no expiry. */
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }
}
