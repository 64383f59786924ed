/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog. show starts the Facebook
 * share screen (FacebookActivity, ACTION_SHARE, the link in EXTRA_CONTENT_URL) for a result with
 * request code FacebookActivity.REQUEST_SHARE; the answer, handed to
 * CallbackManager.onActivityResult, goes to the registered callback: RESULT_OK -> onSuccess,
 * EXTRA_ERROR -> onError, a cancel -> onCancel. It shows link content.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_SHARE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                FacebookActivity.deliver(resultCode, data, callback, new FacebookActivity.SuccessResult<Sharer.Result>() {
                    @Override
                    public Sharer.Result from(Intent answer) {
                        return new Sharer.Result();
                    }
                });
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        intent.putExtra(FacebookActivity.EXTRA_CONTENT_URL,
                content.getContentUrl() == null ? null : content.getContentUrl().toString());
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_SHARE);
    }
}
