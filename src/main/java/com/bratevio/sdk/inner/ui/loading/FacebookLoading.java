/*
 * Runs a Facebook login behind a loading dialog, passing the user id and access token given to the
 * constructor to the login API on a worker thread. The flow matches the email login: onCreate
 * registers the handler and starts the worker, the worker stores a LoginResult in the GameData
 * session, and the handler reacts to codes 1005 or 1006. It differs in what it records: it sets
 * the session's facebookLogin flag instead of saving credentials, and on failure it returns to the
 * main login menu.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;

import account.AccountApi;
import model.ApiResponse;

import org.json.JSONObject;

public class FacebookLoading extends LoadingBase {
    /**
     * Package-private and shared between threads: the worker writes it and the failure branch of
     * the handler reads it.
     */
    String errorMessage = "";

    String userId = "";
    String accessToken = "";

    public FacebookLoading(Context context, String userId, String accessToken) {
        super(context, LOADING_TYPE.LOADING_LOGIN_FACEBOOK, "", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_facebook", "string", context.getPackageName())));
        this.context = context;
        this.userId = userId;
        this.accessToken = accessToken;
    }


    /**
     * Bound to the Looper of the constructing thread because it is built during field
     * initialization with the no-argument constructor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                // The countdown value arrives as whole seconds, for example 2 when 2000 ms remain.
                long seconds = (long) msg.obj;
                welcomeText.setText("登入中...");
                switchText.setVisibility(View.GONE);
                timeText.setText("(" + seconds + ")s");
                if (seconds <= 0L) {
                    remainingTime = 0;
                    stopTimers();
                }
            }

            // Success hides the current dialog and marks the session as a Facebook login before
            // the success screen opens; no account is written to the saved list in this flow.
            if (msg.what == msgCodeFive) {
                ControlUI.getInstance().hideDialog();
                GameData session = ControlCenter.getInstance().getGameData();
                session.facebookLogin = true;
                ControlUI.getInstance().showLoginSuccessLoading("facebook");
            }

            // Failure clears facebookLogin, so a failed attempt leaves no Facebook flag set, and
            // reports -200 with the last stored message.
            if (msg.what == msgCodeSix) {
                GameData session = ControlCenter.getInstance().getGameData();
                session.facebookLogin = false;
                ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
                ControlCenter.getInstance().notifyResult(-200, errorMessage);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlUI.getInstance();
        // The worker posts through ControlUI.handler, so this registration has to happen before
        // the thread starts.
        ControlUI.setHandler(handler);
        welcomeText.setText("登入中...");
        switchText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);

        new FacebookLoginThread().start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied whenever the dialog regains focus; while it is
        // unfocused only the window fullscreen flag is set.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    private class FacebookLoginThread extends Thread {

        public FacebookLoginThread() {
        }

        @Override
        public void run() {
            Message message = new Message();
            try {
                AccountApi api = ControlCenter.getInstance().getApiClient();
                // userId and accessToken go to the API exactly as the constructor received them.
                ApiResponse response = api.loginFacebook(userId, accessToken);
                int code = 0;
                JSONObject data = null;
                if (response != null && response.state != null) {
                    code = response.state.optInt("code", 0);
                    errorMessage = response.state.optString("msg");
                    data = response.data;
                }

                // Only code 1 with a data object counts as success; a missing response or state
                // leaves code 0.
                if (data != null && code == 1) {

                    String email = data.optString("email");
                    String uid = data.optString("uid");
                    String nickname = data.optString("nick_name");
                    String profile = data.optString("profile");
                    String sid = data.optString("sid");
                    String username = data.optString("username");
                    String areacode = data.optString("areacode");
                    String phonenumber = data.optString("phonenumber");
                    // optInt returns 0 for an absent or non-numeric "ShareTimes" or
                    // "todayFbShare", and optString returns "" for absent strings, so a sparse
                    // reply still builds a result.
                    int shareTimes = data.optInt("ShareTimes");
                    int todayFbShare = data.optInt("todayFbShare");
                    LoginResult result = new LoginResult();
                    result.setEmail(email);
                    result.setUsername(username);
                    result.setNickname(nickname);
                    result.setUid(uid);
                    result.setSid(sid);
                    result.setProfile(profile);
                    result.setTodayFbShare(todayFbShare);
                    result.setShareTimes(shareTimes);
                    result.setAreacode(areacode);
                    result.setPhonenumber(phonenumber);

                    GameData sessionData = ControlCenter.getInstance().getGameData();
                    sessionData.userInfo = result;

                    // isBindEmail is false only for the literal email "empty".
                    if ("empty".equals(result.getEmail())) {
                        sessionData.isBindEmail = false;
                    } else {
                        sessionData.isBindEmail = true;
                    }
                    message.what = msgCodeFive;
                } else {

                    message.what = msgCodeSix;
                    message.obj = errorMessage;
                }

                ControlUI.handler.sendMessage(message);
            } catch (Exception e) {
                // The failure path posts code 1006 with no obj; the handler takes the localized
                // text from errorMessage.
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_exception", "string", context.getPackageName()));
                LogUtil.e(errorMessage);
                message.what = msgCodeSix;
                ControlUI.handler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
}
