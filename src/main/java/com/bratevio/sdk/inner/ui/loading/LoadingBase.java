/*
 * Base dialog for every loading screen: it is transparent, untitled and cannot be cancelled, and
 * shows a spinning icon with welcome, switch and countdown texts. onCreate records the start time,
 * inflates the loading layout and looks up the views, so subclasses must call it first before
 * touching those views. A countdown built by initTimers posts WHAT ticks through ControlUI's
 * handler, which subclasses stop with stopTimers. The message codes and the bind-email prompt are
 * shared by the subclasses.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.ChannelUtils;

import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingBase extends Dialog {

    public static enum LOADING_TYPE {
        LOADING_LOGIN_VISITOR,
        LOADING_LOGIN_EMAIL,
        LOADING_LOGIN_FACEBOOK,
        LOADING_LOGIN_GOOGLE,
        LOADING
    }


    String placeholder = "";
    /**
     * 倒计时
     */
    public Timer countdownTimer;
    /**
     * Posts a countdown tick each time it runs; cancelled and set to null with the timer in
     * stopTimers.
     */
    public TimerTask countdownTask;
    /**
     * 限制倒计时
     */
    public static final long MAX_TIME = 3 * 1000;
    /**
     * 提示显示
     */
    public static final int WHAT = 101;
    /**
     * 显示剩余时间 毫秒
     */
    public long remainingTime = 0;
    /**
     * Kept separately from the Dialog's own context because subclasses and inner listeners pass it
     * on to ControlUI.
     */
    protected Context context;
    LOADING_TYPE loadingType;


    /**
     * Result codes posted by the worker threads: the email dialog uses 1003 and 1004, Facebook
     * 1005 and 1006, Google 1007 and 1008; all differ from WHAT (101).
     */
    public int msgCodeOne = 1001;
    public int msgCodeTwo = 1002;
    public int msgCodeThree = 1003;
    public int msgCodeFour = 1004;
    public int msgCodeFive = 1005;
    public int msgCodeSix = 1006;
    public int msgCodeSeven = 1007;
    public int msgCodeEight = 1008;
    public int msgCodeNine = 1009;
    public int msgCodeTen = 1010;
    public int msgCodeEleven = 1011;
    public int msgCodeTwelve = 1012;
    public int msgCodeThirteen = 1013;
    public int msgCodeFourteen = 1014;
    public int msgCodeFifteen = 1015;
    public int msgCodeSixteen = 1016;


    protected String title;
    protected String tip;
    /**
     * Set in onCreate to the time the dialog was created, in milliseconds.
     */
    protected long startTime;

    public LinearLayout loadingLayout;
    public TextView timeText;
    public TextView welcomeText;
    public TextView switchText;
    public ImageView loadingIcon;

    public LoadingBase(Context context, LOADING_TYPE loadingType, String title, String tip) {
        super(context);
        this.context = context;
        this.loadingType = loadingType;
        this.title = title;
        this.tip = tip;
        // The background is made transparent and the title removed in the constructor, because
        // requestFeature has to run before setContentView in onCreate adds the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Views are looked up by resource name; each id must exist in the loading layout or the calls
     * below fail on null.
     */
    private void initViews() {
        loadingLayout = findViewById(uiUtils.getResourceId("ll_loading", "id"));
        welcomeText = findViewById(uiUtils.getResourceId("tv_loading_welcome", "id"));
        switchText = findViewById(uiUtils.getResourceId("tv_loading_switch", "id"));
        timeText = findViewById(uiUtils.getResourceId("tv_loading_time", "id"));
        loadingIcon = findViewById(uiUtils.getResourceId("tv_loading_loading", "id"));
        startLoadingAnimation();
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through switchText stops the countdown first so no tick reaches a
                // handler after the main login menu opens.
                stopTimers();
                ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
            }
        });

    }

    private void startLoadingAnimation(){
        // Rotates 0 to 360 degrees around the icon's own centre, once every 2000 ms at a constant
        // speed, repeating until the view is gone.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * Each reference is nulled after cancelling, so repeated calls do nothing.
     */
    public void stopTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Creates the task and a fresh Timer; this method does not itself schedule the task.
     */
    public void initTimers() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // With MAX_TIME 3000, ticks go 0→3000, 3000→2000, 2000→1000, 1000→0, posting 3, 2,
                // 1, 0; a tick after that would see 0 and start again at 3000.
                remainingTime = remainingTime == 0 ? MAX_TIME : remainingTime - 1000;
                Message message = new Message();
                message.what = WHAT;
                message.obj = remainingTime / 1000;
                // The Timer thread cannot touch views, so each tick goes through ControlUI's
                // handler to whichever dialog registered it.
                ControlUI.getHandler().sendMessage(message);
            }
        };
        countdownTimer = new Timer();
    }

    public void showBindDialog() {

        // A separate Dialog, so the bind prompt can be dismissed without closing this loading
        // dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // System UI is hidden before the content is set, matching the immersive mode of the
        // loading dialogs.
        ChannelUtils.hideSystemUi(dialog);
        dialog.setContentView(uiUtils.getResourceId("com_bratevio_sdk_isbind", "layout"));

        ImageView backBtn = dialog.findViewById(uiUtils.getResourceId("bind_email_back", "id"));
        Button cancelBtn = dialog.findViewById(uiUtils.getResourceId("btn_cancel", "id"));
        Button bindBtn = dialog.findViewById(uiUtils.getResourceId("btn_bind_now", "id"));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and cancel both close the prompt only if it is still showing, so a second
                // tap does nothing.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding closes the prompt before the bind-email dialog opens.
                dialog.dismiss();
                ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.BIND_EMAIL, "");
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        super.setContentView(uiUtils.getResourceId("com_bratevio_sdk_loading", "layout"));
        setCanceledOnTouchOutside(false);
        // Neither a touch outside nor the back key closes the dialog; it goes only when the flow
        // hides it.
        setCancelable(false);
        initViews();
    }
}
