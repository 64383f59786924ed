/*
 * Shows a five-second tip after a Google login, with buttons to switch account or bind an email.
 * onCreate sets the layout, registers countdownHandler with ControlUI, reads the shared GameData,
 * binds views and starts TipBase's timer. Ticks update the seconds text; at zero the dialog closes
 * and ControlCenter finishes the Google login. A button press cancels the countdown and opens the
 * main login or email binding dialog.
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

public class GoogleTipDialog extends TipBase implements View.OnClickListener {
    /**
     * Only assigned here, so the timeout path always ends the Google login.
     */
    private boolean keepSession = false;

    private TextView timeText;
    private ImageView backButton;
    private Button switchButton;
    private Button bindButton;
    private GameData userSession;
    public GoogleTipDialog(Context context) {
        super(context);
    }


    /**
     * Clears the binding flag and has ControlCenter complete the Google login.
     */
    private void loginGoogle() {
        this.userSession.isBinding = false;
        ControlCenter.getInstance().loginGoogle();
    }
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    long time = (long) msg.obj;
                    timeText.setText("(" + time + ")s");
                    // At zero, remainingMillis is cleared and the timer cancelled before the
                    // dialog is hidden, so TipBase does not restart the count from MAX_TIME.
                    if(time <= 0){
                        remainingMillis = 0;
                        cancelTimer();
                        ControlUI.getInstance().hideDialog();
                        if(!keepSession){
                            loginGoogle();
                        }
                    }
                    break;
            }
        }
    };

    private void bindViews() {
        this.backButton = findViewById(uiUtils.getResId("iv_login_google_tip_back",  "id"));
        this.timeText = findViewById(uiUtils.getResId("tv_login_google_tip_time", "id"));
        this.switchButton = findViewById(uiUtils.getResId("btn_login_google_tip_switch", "id"));
        this.bindButton = findViewById(uiUtils.getResId("btn_login_google_tip_bind", "id"));
        // The bind button is removed when the session already has a bound email.
        if(userSession.isBindEmail){
            this.bindButton.setVisibility(View.GONE);
        }
        // Hidden but still wired, so the back branch in onClick runs only if the button is shown.
        this.backButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Back and switch share the final LOGIN_MAIN call; only back logs out.
        if(v == backButton){
        	cancelTimer();
        	ControlCenter.getInstance().logout();
        }else if (v == switchButton) {
            cancelTimer();
        }else if (v == bindButton) {
            cancelTimer();
            // loginGoogle clears isBinding, and the assignment after showing the bind dialog
            // sets it true again, so the flag ends true.
            loginGoogle();
            ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.BIND_EMAIL, "");
            userSession.isBinding = true;
            return;
        }else {
            // Clicks from any other view do nothing.
            return;
        }
        ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout must be set before bindViews looks up views by id.
    	this.setContentView(uiUtils.getResId("com_bratevio_sdk_login_google_tip", "layout"));
        // Registered before the timer is scheduled, since ticks go to ControlUI's current handler.
        ControlUI.setHandler(countdownHandler);
        // Must precede bindViews, which reads isBindEmail.
        userSession = ControlCenter.getInstance().getGameData();
    	bindViews();
        prepareTimer();
        timer.schedule(timerTask, 0, 1000);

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
