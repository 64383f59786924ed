/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient.
 * getSignInIntent is the Google sign-in screen (GoogleSignInActivity) with what the options ask
 * for; the app starts it for a result and reads the answer with
 * GoogleSignIn.getSignedInAccountFromIntent. signOut keeps no session here, so it is done at once.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        intent.putStringArrayListExtra(GoogleSignInActivity.EXTRA_REQUESTED_SCOPES, options.scopeNames());
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
