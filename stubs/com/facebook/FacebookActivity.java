/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookActivity, the screen where a person logs
 * in to Facebook, shares a link or picks friends to invite. LoginManager, ShareDialog and
 * FriendFinderDialog start it for a result; the answer comes back to the host activity's
 * onActivityResult, which hands it to CallbackManager.onActivityResult. The stand-in makes up
 * nothing: the answer is what the person entered, built by whoever plays the person (the start
 * program, a test).
 *
 * Request (the Intent started): EXTRA_ACTION = ACTION_LOGIN (with EXTRA_PERMISSIONS, an
 * ArrayList<String>), ACTION_SHARE (with EXTRA_CONTENT_URL) or ACTION_FRIEND_FINDER; request code
 * REQUEST_LOGIN, REQUEST_SHARE or REQUEST_FRIEND_FINDER.
 *
 * Answer (result code and Intent):
 * - RESULT_CANCELED (data may be null): cancelled -> FacebookCallback.onCancel.
 * - EXTRA_ERROR (String) present, any result code: failed -> onError with that message
 *   (a FacebookAuthorizationException for a login).
 * - RESULT_OK: done -> onSuccess. For a login the data must carry EXTRA_USER_ID and
 *   EXTRA_ACCESS_TOKEN (Strings) and may carry EXTRA_EXPIRES_AT (long, epoch milliseconds; no
 *   expiry when absent); it becomes the current AccessToken. A login answer without user id or
 *   token is reported as an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACTION = "com.facebook.stand_in.ACTION";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_FRIEND_FINDER = "friend_finder";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";
    public static final String EXTRA_CONTENT_URL = "com.facebook.stand_in.CONTENT_URL";

    public static final String EXTRA_USER_ID = "com.facebook.stand_in.USER_ID";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.stand_in.ACCESS_TOKEN";
    public static final String EXTRA_EXPIRES_AT = "com.facebook.stand_in.EXPIRES_AT";
    public static final String EXTRA_ERROR = "com.facebook.stand_in.ERROR";

    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    public static final int REQUEST_FRIEND_FINDER = 64208;

    /**
     * Turns a FacebookActivity answer into the outcome for callback, as described above; success
     * builds the result from the answer's data.
     */
    public interface SuccessResult<RESULT> {
        RESULT from(Intent data);
    }

    public static <RESULT> void deliver(int resultCode, Intent data, FacebookCallback<RESULT> callback,
            SuccessResult<RESULT> success) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != RESULT_OK) {
            callback.onCancel();
        } else {
            RESULT result;
            try {
                result = success.from(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("Facebook " + intent.getStringExtra(EXTRA_ACTION) + " "
                + (intent.hasExtra(EXTRA_CONTENT_URL) ? intent.getStringExtra(EXTRA_CONTENT_URL)
                        : String.valueOf(intent.getStringArrayListExtra(EXTRA_PERMISSIONS))));
        setContentView(text);
    }
}
