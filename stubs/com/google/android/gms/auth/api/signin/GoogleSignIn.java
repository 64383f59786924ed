/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn. getClient
 * gives the client whose sign-in Intent opens GoogleSignInActivity; getSignedInAccountFromIntent
 * reads that screen's answer (see GoogleSignInActivity for the extras): with an account id it is
 * a successful Task with the account, otherwise (a cancel, or no data) a Task failed with
 * ApiException status 12501 (sign-in cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        ArrayList<String> scopeNames = data.getStringArrayListExtra(GoogleSignInActivity.EXTRA_GRANTED_SCOPES);
        if (scopeNames != null) {
            for (String name : scopeNames) {
                scopes.add(new Scope(name));
            }
        }
        String photoUrl = data.getStringExtra(GoogleSignInActivity.EXTRA_PHOTO_URL);
        return Tasks.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInActivity.EXTRA_GIVEN_NAME),
                data.getStringExtra(GoogleSignInActivity.EXTRA_FAMILY_NAME),
                photoUrl == null ? null : Uri.parse(photoUrl),
                scopes));
    }
}
