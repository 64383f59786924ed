/*
 * Shows a short countdown screen after a successful login and then completes the login. onCreate
 * registers countdownHandler with ControlUI and starts the inherited timer. Each tick arrives as
 * message 101, with the seconds left in obj. When the count reaches zero, finishLogin stops the
 * timers, closes the dialog, reports success to ControlCenter, stores the login type and
 * email-binding flag, and may prompt the user to bind an email.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;

import app.helper.ChannelUtils;

public class LoginSuccessLoading extends LoadingBase{
    /**
     * Login method name passed in by the caller; it is saved under the "loginType" key only when
     * the countdown completes.
     */
    private String loginType;
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    long time = (long) msg.obj;
                    welcomeText.setText("歡迎進入遊戲!");
                    switchText.setVisibility(View.VISIBLE);
                    timeText.setText("("+time+")s");
                    // A tick of 0 or less completes the login. remainingTime is cleared before
                    // finishLogin runs.
                    if(time <= 0){
                        remainingTime = 0;
                        finishLogin();
                    }

                    break;
            }
        }
    };

    public LoginSuccessLoading(Context context,String loginType) {
        super(context, LOADING_TYPE.LOADING_LOGIN_VISITOR, "", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_success", "string", context.getPackageName()))+"...");
        this.context = context;
        this.loginType = loginType;
    }


    /**
     * The timers are stopped before the dialog is hidden and success is reported. The bind prompt
     * appears only when no binding is in progress and no email is bound. For example, isBinding
     * false and isBindEmail false shows it, while either one true skips it.
     */
    private void finishLogin(){
        GameData userSession = ControlCenter.getInstance().getGameData();
        stopTimers();
        ControlUI.getInstance().hideDialog();
        ControlCenter.getInstance().onLoginSuccess(userSession.userInfo);
        ChannelUtils.saveString(context, "loginType", loginType);
        ChannelUtils.saveBoolean(context, "isBindEmail", userSession.isBindEmail);
        if (!userSession.isBinding && !userSession.isBindEmail) {
            //未绑定邮件，且不是绑定操作
            showBindDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlUI.setHandler(countdownHandler);
        loadingLayout.setVisibility(View.VISIBLE);
        // initTimers runs before the schedule call that uses countdownTimer and countdownTask. The
        // first tick fires at once, then every 1000 ms.
        initTimers();
        countdownTimer.schedule(countdownTask, 0, 1000);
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
