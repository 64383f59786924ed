/*
 * Shows a five-second tip after a Facebook login, with buttons to switch account or bind an email.
 * onCreate loads the layout, registers countdownHandler with ControlUI, reads the shared GameData,
 * binds views and starts TipBase's timer. Each tick updates the seconds text; at zero the dialog
 * closes and the Facebook login is finished. The buttons cancel the countdown and open either the
 * main login dialog or the email binding dialog instead.
 */
package com.bratevio.sdk.inner.ui.login.tip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

public class FacebookTipDialog extends TipBase implements View.OnClickListener {

    private TextView timeText;
    private ImageView backButton;
    private Button switchButton;
    private Button bindButton;
    /**
     * Only assigned here, so the timeout path always calls loginFacebook.
     */
    private boolean keepSession = false;
    private GameData userSession;

    public FacebookTipDialog(Context context) {
        super(context);
    }

    /**
     * Clears the binding flag and lets ControlCenter complete the Facebook login.
     */
    private void loginFacebook() {
        this.userSession.isBinding = false;
        ControlCenter.getInstance().loginFacebook();
    }

    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    long time = (long) msg.obj;
                    timeText.setText("(" + time + ")s");
                    // At 0, remainingMillis is cleared and the timer cancelled before the dialog
                    // is hidden, so no restart from MAX_TIME is sent.
                    if (time <= 0) {
                        remainingMillis = 0;
                        cancelTimer();
                        ControlUI.getInstance().hideDialog();
                        if(!keepSession){
                            loginFacebook();
                        }
                    }
                    break;
            }
        }
    };


    private void bindViews() {
        this.backButton = findViewById(uiUtils
                .getResId("iv_login_facebook_tip_back", "id"));
        this.timeText = findViewById(uiUtils
                .getResId("tv_login_facebook_tip_time", "id"));
        this.switchButton = findViewById(uiUtils
                .getResId("btn_login_facebook_tip_switch", "id"));
        this.bindButton = findViewById(uiUtils
                .getResId("btn_login_facebook_tip_bind", "id"));
        // The bind option is shown only when the session has no bound email. userSession must be
        // set before this runs.
        if(userSession.isBindEmail){
            this.bindButton.setVisibility(View.GONE);
        }
        // The back button is hidden but still wired, so its onClick branch is reached only if it
        // is made visible.
        this.backButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and switch both fall through to open the main login dialog; back also logs out
        // first.
        if (v == backButton) {
            cancelTimer();
            ControlCenter.getInstance().logout();
        } else if (v == switchButton) {
            cancelTimer();
        } else if (v == bindButton) {
            // Order matters: loginFacebook clears isBinding, and the flag is set true again
            // after the bind dialog is requested, so it ends true.
            cancelTimer();
            loginFacebook();
            ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.BIND_EMAIL, "");
            userSession.isBinding = true;
            return;
        } else {
            // Clicks from any other view are ignored.
            return;
        }
        ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(uiUtils.getResId("com_bratevio_sdk_login_facebook_tip",
                "layout"));
        // Registered before the timer starts because TipBase posts ticks to ControlUI's current
        // handler.
        ControlUI.setHandler(countdownHandler);
        // Must come before bindViews, which reads isBindEmail.
        this.userSession = ControlCenter.getInstance().getGameData();
        bindViews();
        prepareTimer();

        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 获得焦点时设定全屏
        if (hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
