/*
 * Base dialog for timed login tips. It sizes and dims itself on show, and provides a one-second
 * Timer whose ticks count 5, 4, 3, 2, 1, 0 seconds and are posted as WHAT messages to ControlUI's
 * current handler. Subclasses register their handler, call prepareTimer, then schedule timerTask.
 * cancelTimer stops both objects.
 */
package com.bratevio.sdk.inner.ui.login.tip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bratevio.sdk.inner.platform.ControlUI;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.ScreenInfo;

public class TipBase extends Dialog {

    public Context context;
    /**
     * Milliseconds left. A value of 0 means no countdown is running, so the next tick restarts
     * from MAX_TIME.
     */
    public long remainingMillis = 0;
    public static final long MAX_TIME = 5 * 1000;
    public static final int WHAT = 101;
    public Timer timer;
    public TimerTask timerTask;

    public TipBase(Context context) {
        super(context);
        this.context = context;
    }
    public void prepareTimer(){
        this.timerTask = new TimerTask(){
            @Override
            public void run() {
                // Trace: the ticks give 5000, 4000, 3000, 2000, 1000 and 0 ms, sent as 5 down to 0
                // seconds. A tick after 0 would start again at 5000, so subclasses cancel on 0.
                remainingMillis = (remainingMillis == 0) ? (MAX_TIME) : (remainingMillis -= 1000);
                Message message = new Message();
                message.what = WHAT;
                // Integer division gives whole seconds, boxed as a Long that the handlers unbox.
                message.obj = remainingMillis/1000;
                ControlUI.getHandler().sendMessage(message);
            }

        };
        this.timer = new Timer();
    }
    /**
     * Both fields are nulled, so a repeated call does nothing. A cancelled Timer cannot be
     * scheduled again, so prepareTimer must run before any new schedule.
     */
    public void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must come before setContentView, so subclasses call super.onCreate before
        // setting their layout.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    
    @Override
	public void show() {
		super.show();
		// Sizing runs after super.show(), on every show.
		this.setDialogSize();
	}

    private void setDialogSize(){
        int width = 0;
        int height = 0;
        // Orientation 0 gives 70% of screen width with a height of 65% of that, e.g. 1920 → 1344 ×
        // 873. Otherwise it is 90% and 90%, e.g. 1080 → 972 × 874.
        if (ScreenInfo.orientation == 0) {
            width = (int) (ScreenInfo.screenWidth * 0.7);
            height = (int) (width * 0.65);
        } else {
            width = (int) (ScreenInfo.screenWidth * 0.9);
            height = (int) (width * 0.9);

        }
        WindowManager.LayoutParams dialog_window_attributes = this.getWindow().getAttributes();
        dialog_window_attributes.gravity = Gravity.CENTER;
        dialog_window_attributes.width = width;
        dialog_window_attributes.height = height;
        this.getWindow().setAttributes(dialog_window_attributes);
        this.getWindow().setDimAmount(0.8f);
    }

}
