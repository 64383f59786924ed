/*
 * Registers an email account on a background thread and routes the outcome back to the UI.
 * RegisterTask calls AccountApi.registerEmail and posts the response code as an empty message
 * through ControlUI's handler. resultHandler, registered in onCreate, unregisters itself first. On
 * code 1 it saves the credentials and shows the email login loading; otherwise it deletes the cache
 * file, reopens the email registration dialog and reports the failure. account and password are
 * fixed at construction and read by both threads.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.utils.Constants;

import java.io.File;

import account.AccountApi;
import app.helper.ChannelUtils;
import model.ApiResponse;

public class RegisterLoading extends LoadingBase{
    /**
     * Holds the server "msg" text from the response. It stays null if the call throws before it is
     * read, and is passed unchanged to onFailure.
     */
    private String errorMessage;
    private String account = "";
    private String password = "";
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing ControlUI's handler first means any later result message finds no handler
            // and is dropped by RegisterTask's null check.
            ControlUI.setHandler(null);
            ControlUI.getInstance().hideDialog();
            GameData userSession = ControlCenter.getInstance().getGameData();
            // Only code 1 is success. Code 0, which is also the value after an exception, and any
            // other code take the failure branch.
            if(msg.what == 1){
                //注册正常流程  账号密码登录
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_tip_reg_success", "string", mContext.getPackageName())));
                userSession.currentAccount.setFirst(account);
                userSession.currentAccount.setSecond(password);
                // The pair is persisted through ChannelUtils into the session's channelList.
                ChannelUtils.saveAccount(mContext, userSession.channelList, account, password);
                ControlUI.getInstance().showEmailLoading(account, password);
            }else{
                deleteCacheFile();
                // The entered email and password are kept on GameData before the REG_EMAIL dialog
                // opens again.
                userSession.regEmail = account;
                userSession.regPassword = password;
                ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.REG_EMAIL, "");
                ControlCenter.getInstance().notifyResult(-200, errorMessage);
            }
        }
    };
    /**
     * Set in the constructor. resultHandler is declared earlier but reads mContext only when a
     * message arrives, which is after construction.
     */
    private Context mContext;

    public RegisterLoading(Context context, String email, String password) {
        super(context, null, email, context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_reg", "string", context.getPackageName())));
        this.mContext = context;
        this.account = email;
        this.password = password;
    }

    private void deleteCacheFile() {
        // Deletes only when the path is an existing regular file. The result of delete is ignored.
        File localFile = new File(Constants.CACHE_FILE_PATH);
        if ((localFile.exists()) && (localFile.isFile()))
            localFile.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered before the task starts, since the task sends its result to whatever
        // ControlUI.getHandler() returns at that moment.
        ControlUI.setHandler(resultHandler);
        new RegisterTask().start();
    }

    public class RegisterTask extends Thread {
        @Override
        public void run() {
            // Starts at 0 so that any exception, including one from a null response, is delivered
            // as a failure code.
            int code = 0;
            try {
                AccountApi api = new AccountApi();
                ApiResponse data = api.registerEmail(account, password);
                LogUtil.d("reg result:"+data.toString());
                code = data.state.optInt("code", 0);
                errorMessage = data.state.optString("msg");

                if (code == 1){
                    GameData userSession = ControlCenter.getInstance().getGameData();
                    // cachedAccount is cleared on this worker thread, before the result message is
                    // posted.
                    userSession.cachedAccount = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no handler is registered, the result is dropped without notice.
            if(ControlUI.getHandler() != null){
                ControlUI.getHandler().sendEmptyMessage(code);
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
