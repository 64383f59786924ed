/*
 * Stand-in for Google Sign-In's sign-in screen (Play services' own activity): where a person picks
 * a Google account. GoogleSignInClient.getSignInIntent opens it and the app starts it for a
 * result; the answer comes back to the host activity's onActivityResult, which hands the data to
 * GoogleSignIn.getSignedInAccountFromIntent. The stand-in makes up nothing: the answer is what the
 * person entered, built by whoever plays the person (the start program, a test).
 *
 * Request (the Intent started): EXTRA_REQUESTED_SCOPES (ArrayList<String>: "openid", "email",
 * "profile" as asked).
 *
 * Answer: RESULT_OK with an Intent carrying EXTRA_ID (String, required: without it the sign-in
 * counts as cancelled) and, as entered, EXTRA_ID_TOKEN, EXTRA_EMAIL, EXTRA_DISPLAY_NAME,
 * EXTRA_GIVEN_NAME, EXTRA_FAMILY_NAME, EXTRA_PHOTO_URL (Strings) and EXTRA_GRANTED_SCOPES
 * (ArrayList<String>; none when absent). A cancel is RESULT_CANCELED with no data (or data
 * without EXTRA_ID).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GoogleSignInActivity extends Activity {

    public static final String EXTRA_REQUESTED_SCOPES = "com.google.stand_in.REQUESTED_SCOPES";

    public static final String EXTRA_ID = "com.google.stand_in.ID";
    public static final String EXTRA_ID_TOKEN = "com.google.stand_in.ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.stand_in.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.stand_in.DISPLAY_NAME";
    public static final String EXTRA_GIVEN_NAME = "com.google.stand_in.GIVEN_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.stand_in.FAMILY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.stand_in.PHOTO_URL";
    public static final String EXTRA_GRANTED_SCOPES = "com.google.stand_in.GRANTED_SCOPES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Google sign-in " + getIntent().getStringArrayListExtra(EXTRA_REQUESTED_SCOPES));
        setContentView(text);
    }
}
