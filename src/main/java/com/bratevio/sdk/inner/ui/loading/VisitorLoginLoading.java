/*
 * Performs a visitor login on a background thread while a "logging in" screen is shown.
 * VisitorLoginTask calls the visitor login API, copies the returned fields into a LoginResult
 * stored on the shared GameData, and posts msgSuccess or msgFail through ControlUI.handler.
 * messageHandler, registered in onCreate, reacts on its own thread: on success it opens the login
 * success loading, and on failure it returns to the main login dialog and reports the error.
 * onCreate must register the handler before starting the task, or the result goes to whatever
 * handler ControlUI holds.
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

import org.json.JSONObject;

import model.ApiResponse;

public class VisitorLoginLoading extends LoadingBase {
    private final int msgSuccess = msgCodeThree, msgFail = msgCodeFour;
    private String statusText;

    /**
     * Handles both countdown ticks (101, with the seconds left in obj) and the login result. The
     * switch and the if chain are each checked for every message.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    long time = (long) msg.obj;
                    LogUtil.e("time:"+time);
                    welcomeText.setText("登入中...");
                    switchText.setVisibility(View.GONE);
                    timeText.setText("("+time+")s");
                    // Reaching zero only stops the timers. It does not end the login, which still
                    // waits for the task's result.
                    if(time <= 0){
                        remainingTime = 0;
                        stopTimers();
                    }
                    break;
            }
            // On success the loading dialog is replaced by the "visitor" login success loading.
            // VisitorLoginTask has already filled in the session data.
            if(msg.what == msgSuccess){
                stopTimers();
                ControlUI.getInstance().hideDialog();
                ControlUI.getInstance().showLoginSuccessLoading("visitor");
            }else if(msg.what == msgFail){
                ControlUI.setHandler(null);
                ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
                ControlCenter.getInstance().notifyResult(-200, statusText);
            }
        }
    };

    public VisitorLoginLoading(Context context) {
        super(context, LOADING_TYPE.LOADING_LOGIN_VISITOR, "", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_visitor", "string", context.getPackageName())));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before the task starts because the task posts its result
        // through ControlUI.handler.
        ControlUI.setHandler(messageHandler);
        welcomeText.setText("登入中...");
        switchText.setVisibility(View.GONE);
        // The countdown text stays hidden on this screen.
        timeText.setVisibility(View.GONE);
        new VisitorLoginTask().start();
    }

    /**
     * Runs the blocking network call off the UI thread. It writes statusText and the shared
     * GameData, and reaches the UI only by message.
     */
    private class VisitorLoginTask extends Thread{
        @Override
        public void run() {
            Message msg = new Message();
            try {
                ApiResponse data = ControlCenter.getInstance().getApiClient().loginVisitor();
                // code stays 0 unless the response carries a state object, so a missing state
                // counts as failure.
                int code = 0;
                if (data != null && data.state != null) {
                    code = data.state.optInt("code", 0);
                    // When the state has no "msg", the localized login-failed text is used.
                    statusText = data.state.optString("msg", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_failed", "string", context.getPackageName())));
                }
                // If data is null this line throws, and the catch below turns that into a failure
                // message.
                JSONObject result = data.data;
                // Success needs both a data object and code 1. For example, code 0 with a data
                // object still fails.
                if (result != null && code == 1) {

                    String email = result.optString("email");
                    String uid = result.optString("uid");

                    String nickname = result.optString("nick_name");
                    String profile = result.optString("profile");
                    String username = result.optString("username");
                    String sid = result.optString("sid");
                    String areacode = result.optString("areacode");
                    String phonenumber = result.optString("phonenumber");
                    LogUtil.d("uid:"+uid);
                    LoginResult login = new LoginResult();
                    login.setEmail(email);
                    login.setNickname(nickname);
                    login.setUsername(username);
                    login.setUid(uid);
                    login.setSid(sid);
                    login.setProfile(profile);
                    login.setAreacode(areacode);
                    login.setPhonenumber(phonenumber);
                    GameData userSession = ControlCenter.getInstance().getGameData();
                    userSession.userInfo = login;
                    // Only the literal string "empty" marks the account as having no bound email.
                    // Any other value counts as bound.
                    if("empty".equals(login.getEmail())){
                        userSession.isBindEmail = false;
                    }else{
                        userSession.isBindEmail = true;
                    }


                    msg.what = msgSuccess;
                } else {
                    msg.what = msgFail;
                    msg.obj = statusText;
                }
                // Posted to the handler registered in onCreate, so handleMessage runs on that
                // handler's thread, not on this worker.
                ControlUI.handler.sendMessage(msg);
            }catch (Exception e){
                // Any exception, including network or parsing errors, ends as msgFail with the
                // localized exception text. msg.obj is not set here, but the handler reads
                // statusText directly.
                statusText = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_exception", "string", context.getPackageName()));
                LogUtil.e(statusText);
                msg.what = msgFail;
                ControlUI.handler.sendMessage(msg);
                e.printStackTrace();
            }



        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// 获得焦点时设定全屏
    	if (hasFocus) {
    		getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY	
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION	
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
    	}else {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }


}
