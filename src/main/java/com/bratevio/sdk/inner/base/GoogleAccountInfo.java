/*
 * Carries the fields of a signed-in Google account, all set once by the constructor. Only
 * accountId has a getter, and toString shows the rest as a JSON-shaped string.
 */
package com.bratevio.sdk.inner.base;

import android.net.Uri;

import java.util.Set;

public class GoogleAccountInfo {
    String displayName;
    String familyName;
    String givenName;
    String email;
    String accountId;
    String idToken;
    String serverAuthCode;
    /**
     * This is a raw Set, so its element type is unchecked; toString prints it through the set's
     * own toString.
     */
    Set grantedScopes;
    Uri photoUrl;

    public GoogleAccountInfo(String displayName, String familyName, String givenName, String email
            , String accountId, String idToken, String serverAuthCode, Set grantedScopes, Uri photoUrl) {
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
        this.email = email;
        this.accountId = accountId;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
        this.photoUrl = photoUrl;

    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        // Values are concatenated directly into the string, so null fields print as the text null
        // inside quotes, and accountId appears under the key id.
        return "{" +
                "\"displayName\":\"" + displayName + '\"' +
                ",\"familyName\":\"" + familyName + '\"' +
                ",\"givenName\":\"" + givenName + '\"' +
                ",\"email\":\"" + email + '\"' +
                ",\"id\":\"" + accountId + '\"' +
                ",\"idToken\":\"" + idToken + '\"' +
                ",\"serverAuthCode\":\"" + serverAuthCode + '\"' +
                ",\"grantedScopes\":\"" + grantedScopes + '\"' +
                ",\"photoUrl\":\"" + photoUrl + '\"' +
                '}';
    }
}
