/*
 * Stand-in for the Facebook SDK's com.facebook.gamingservices.FriendFinderDialog. show starts the
 * Facebook friend finder (FacebookActivity, ACTION_FRIEND_FINDER) for a result with request code
 * FacebookActivity.REQUEST_FRIEND_FINDER; the answer, handed to CallbackManager.onActivityResult,
 * goes to the registered callback: RESULT_OK -> onSuccess, EXTRA_ERROR -> onError, a cancel ->
 * onCancel.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {

    /** What a finished friend finder gives its callback (the code reads nothing from it). */
    public static final class Result {
        public Result() {
        }
    }

    private final Activity activity;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_FRIEND_FINDER, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                FacebookActivity.deliver(resultCode, data, callback, new FacebookActivity.SuccessResult<Result>() {
                    @Override
                    public Result from(Intent answer) {
                        return new Result();
                    }
                });
            }
        });
    }

    public void show() {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_FRIEND_FINDER);
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_FRIEND_FINDER);
    }
}
