/*
 * Lazily created singleton that keeps at most one SDK dialog on screen through the static
 * currentDialog. Each show method first dismisses the current dialog, then builds the new one and
 * shows it on the calling thread. A separate loading message dialog lives in its own field and is
 * shown or dismissed by Runnables posted with short delays to a main-looper Handler. Most show
 * methods take their Context from ControlCenter, and the static handler is only stored and
 * returned.
 */
package com.bratevio.sdk.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.login.BindEmailDialog;
import app.login.LoginEmailDialog;
import app.login.LoginMainDialog;
import app.login.ModifyPasswordDialog;
import app.login.RegEmailDialog;
import app.login.RetrievePasswordDialog;
import app.ui.LoadingDialog;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.base.GoogleAccountInfo;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.ui.PrivacyDialog;
import com.bratevio.sdk.inner.ui.loading.EmailLoading;
import com.bratevio.sdk.inner.ui.loading.FacebookLoading;
import com.bratevio.sdk.inner.ui.loading.GoogleLoading;
import com.bratevio.sdk.inner.ui.loading.InitLoading;
import com.bratevio.sdk.inner.ui.loading.LoginSuccessLoading;
import com.bratevio.sdk.inner.ui.loading.RegisterLoading;
import com.bratevio.sdk.inner.ui.loading.VisitorLoginLoading;
import com.bratevio.sdk.inner.ui.login.tip.FacebookTipDialog;
import com.bratevio.sdk.inner.ui.login.tip.GoogleTipDialog;

import app.pay.PayDialog;

import java.util.HashMap;
import java.util.Map;

public class ControlUI {

    private static ControlUI instance = null;
    /**
     * Read and written only inside Runnables run on the main looper. Null means no message dialog
     * has been created, or the last one was dismissed.
     */
    private volatile LoadingDialog messageDialog;
    /**
     * Static and public, so the dialog is shared by every user of the class. It holds the single
     * dialog the show methods replace.
     */
    public static Dialog currentDialog = null;
    /**
     * Bound to the main looper, so message dialog creation and dismissal run on the UI thread
     * whichever thread asks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ControlUI() {

    }

    /**
     * Resetting the field after dismiss makes a repeated call do nothing.
     */
    private void dismissDialog() {

        if (currentDialog != null) {

            currentDialog.dismiss();
            currentDialog = null;

        }

    }

    public enum ACTIVITY_TYPE {

        PAY

    }

    public enum WEB_TYPE {
        PAY,
        USER,
        SERVICE,
        GAME,
        GIFT,
        STRATEGY,
        NEWS,
        USER_AGREEMENT,
        ID_VERIFICATION
    }
    public enum DIALOG_TYPE {
        LOGIN_MAIN, LOGIN_EMAIL, REG_EMAIL,
        BIND_EMAIL,MODIFY_PASSWORD, RETRIEVE_PASSWORD, RESET_PASSWORD
    }


    /**
     * Set through setHandler and returned by getHandler. Nothing in this class posts to it.
     */
    public static Handler handler;

    public static void setHandler(Handler handler) {
        ControlUI.handler = handler;
    }

    public static ControlUI getInstance() {

        if (instance == null) {

            instance = new ControlUI();

        }

        return instance;

    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Requires currentDialog to have been set just before the call.
     */
    private void showDialog() {

        currentDialog.show();

    }
    public void showPayDialog(Activity ctx, PayInfo info, String payUrl) {

        dismissDialog();

        currentDialog = new PayDialog(ctx, info, payUrl);
        showDialog();
    }

    /**
     * synchronized covers only the posting step, and creation happens 100 ms later on the main
     * thread. While a dialog exists, later calls do nothing. Example: calls with "A" and then "B"
     * show only A.
     */
    public synchronized void showMessageDialog(final Activity activity, final String message) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == messageDialog) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", message);
                    messageDialog = new LoadingDialog(activity);
                    messageDialog.setExtraData(map);
                    messageDialog.setOwnerActivity(activity);
                    messageDialog.show();
                }
            }
        }, 100);
    }

    public void showDialogOfType(Context context, DIALOG_TYPE type, String userId) {
        dismissDialog();
        switch (type){
            case REG_EMAIL:
                currentDialog = new RegEmailDialog(context);
                break;
            case LOGIN_EMAIL:
                currentDialog = new LoginEmailDialog(context);
                break;
            case LOGIN_MAIN:
                currentDialog = new LoginMainDialog(context);
                break;
            case BIND_EMAIL:
                currentDialog = new BindEmailDialog(context);
                break;
            case RETRIEVE_PASSWORD:
                currentDialog = new RetrievePasswordDialog(context);
                break;
            case MODIFY_PASSWORD:
                currentDialog = new ModifyPasswordDialog(context);
                break;
            default:
                return;
        }
        showDialog();
    }
    public void showPrivacyDialog(Context ctx, String origin) {
        dismissDialog();
            currentDialog = new PrivacyDialog(ctx, origin);
        showDialog();
    }

    public void showInitLoading(GameData gameData, Context context, String appId, String appKey) {
        dismissDialog();
        currentDialog = new InitLoading(gameData, context, appId, appKey);
        showDialog();
    }

    /**
     * This and the following show methods rely on ControlCenter.getInstance().getContext()
     * returning a usable context at call time.
     */
    public void showGoogleLoading(GoogleAccountInfo accountInfo) {
        dismissDialog();
        currentDialog = new GoogleLoading(ControlCenter.getInstance().getContext(), accountInfo);
        showDialog();
    }

    public void showLoginSuccessLoading(String loginType) {
        dismissDialog();
        currentDialog = new LoginSuccessLoading(ControlCenter.getInstance().getContext(), loginType);
        showDialog();
    }

    public void showFacebookLoading(String userId, String accessToken) {
        dismissDialog();
        currentDialog = new FacebookLoading(ControlCenter.getInstance().getContext(), userId, accessToken);
        showDialog();
    }

    /**
     * Closes only currentDialog. The message dialog has its own dismissMessageDialog.
     */
    public void hideDialog() {
        dismissDialog();
    }

    public void showEmailLoading(String email, String password) {
        dismissDialog();
        currentDialog = new EmailLoading(ControlCenter.getInstance().getContext(), email, password);
        showDialog();
    }

    /**
     * The 500 ms delay is longer than the 100 ms show delay, so a dismiss requested right after a
     * show still finds the dialog. Example: show at 0 ms creates it at 100 ms, and dismiss at 10
     * ms runs at 510 ms and closes it. Clearing the field lets the next show create a fresh
     * dialog.
     */
    public synchronized void dismissMessageDialog() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != messageDialog && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
            }
        }, 500);
    }
    public void showRegisterLoading(String email, String password) {
        dismissDialog();
        currentDialog = new RegisterLoading(ControlCenter.getInstance().getContext(),  email, password);
        showDialog();
    }

    public void showFacebookTipDialog() {
        dismissDialog();
        currentDialog = new FacebookTipDialog(ControlCenter.getInstance().getContext());
        showDialog();
    }

    public void showGoogleTipDialog() {
        dismissDialog();
        currentDialog = new GoogleTipDialog(ControlCenter.getInstance().getContext());
        showDialog();
    }

    public void showVisitorLoginLoading() {
        dismissDialog();
        currentDialog = new VisitorLoginLoading(ControlCenter.getInstance().getContext());
        showDialog();
    }

}
