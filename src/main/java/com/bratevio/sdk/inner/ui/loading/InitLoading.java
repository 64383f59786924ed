/*
 * Initializes the SDK session behind a loading dialog. onCreate either reads a saved advertising
 * id or, only when the Play Store package is installed and nothing is saved, fetches one on its
 * own thread, then calls startInit. startInit checks the parameters, fills the shared GameData on
 * a worker thread and posts success, or posts failure at once. The handler hides the dialog and on
 * success reads the AppsFlyer id, runs the first-launch check, signals init complete and shows the
 * login screen; on failure it reports -100.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;

import account.AccountApi;
import app.helper.AdvertisingHelper;
import app.helper.ChannelUtils;
import app.ui.ScreenInfo;

public class InitLoading extends LoadingBase {
    private GameData session;
    private String appId;
    private String appKey;
    /**
     * Private codes for this dialog's own handler; they do not go through ControlUI, so they may
     * coincide with other classes' values.
     */
    private final int msgSuccess = 1;
    private final int msgFailure = 2;
    private final int msgRetry = 3;
    private Handler handler;
    private String errorMessage;

    public InitLoading(GameData cacheData, Context context, String appId, String appKey) {
        // No loading type is given, since this dialog is not a login.
        super(context, null, "   acmeplay ", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_initing", "string", context.getPackageName())));
        // Built in the constructor with the no-argument constructor, so it runs on the Looper of
        // the constructing thread; every message first hides the current dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ControlUI.getInstance().hideDialog();
                switch (msg.what) {
                    case msgSuccess:
                        // The AppsFlyer id is read only after init succeeds, just before the
                        // first-launch check.
                        session.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                        handleFirstLaunch();
                        ControlCenter.getInstance().onInitComplete();
                        ControlCenter.getInstance().showLogin();
                        break;
                    case msgFailure:
                        // Parameter errors report -100, distinct from the -200 used by the login
                        // dialogs.
                        ControlCenter.getInstance().notifyResult(-100, errorMessage);
                        break;
                }
            }
        };
        this.session = cacheData;
        this.appId = appId;
        this.appKey = appKey;
    }

    private String loadChannel(Context context) {
        // The channel is looked up with the "u8channel_" prefix.
        return ChannelUtils.getChannel(context, "u8channel_");
    }

    private void fetchAdvertisingId() {

        // Runs concurrently with startInit, and nothing waits for it, so advertisingId may still
        // be empty when init completes; onCreate reads the saved value on later launches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingHelper.AdvertisingInfo aaid = AdvertisingHelper.getAdvertisingInfo(context);
                    session.advertisingId = aaid.getAdvertisingId();
                    if (!TextUtils.isEmpty(session.advertisingId)) {
                        // Lower-cased so the saved value and later reads use one form; an empty id
                        // skips this and is saved as is.
                        session.advertisingId = session.advertisingId.toLowerCase();
                    }
                    // On failure the catch only prints the stack, leaving the session fields as
                    // they were.
                    session.adTrackingLimited = aaid.isLimitAdTrackingEnabled();

                    //保存起来下次重新启动后就取这个值
                    ChannelUtils.saveString(context,"advertisingId",session.advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    private void handleFirstLaunch() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Reads "FIRST" from preferences named after the package, true when absent: on a fresh
        // install it is true, so the SDK notifies once and writes false, and later launches read
        // false.
        session.isFirstLaunch = sharedPreferences.getBoolean("FIRST", true);
        if (session.isFirstLaunch) {
            new AccountApi().notifyInitSDK();
            // commit writes synchronously, so the flag is on disk before init continues.
            sharedPreferences.edit().putBoolean("FIRST", false).commit();
        }
    }

    public void startInit(Context activity, String appId, String appKey) {
        session.channel = this.loadChannel(activity);

        // Both appId and appKey must be non-empty; otherwise the localized parameter error is
        // posted without starting a thread.
        if (activity != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.appId = appId;
                    session.appKey = appKey;
                    ScreenInfo.initScreenMetrics(context);
                    session.channelList = ChannelUtils.getAccountList(context);
                    if (session.channelList != null && session.channelList.size() > 0) {
                        // The last entry of the saved account list becomes the current account;
                        // with an empty or null list currentAccount is left as it was.
                        session.currentAccount = session.channelList.get(session.channelList.size() - 1);
                    }
                    // Any pending token from an earlier session is cleared before success is
                    // posted.
                    session.pendingToken = null;
                    handler.sendEmptyMessage(msgSuccess);
                }
            }).start();

        } else {
            errorMessage = activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_param_null", "string", activity.getPackageName()));
            handler.sendEmptyMessage(msgFailure);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("loadingInit---开启初始化线程");

        //Google play 服务存在才拿advertisingId
        if (ChannelUtils.isPackageInstalled(context,"com.android.vending")){

            //先从本地查询，如有则不需要重新获取
            String aaid = ChannelUtils.loadString(context,"advertisingId");

            LogUtil.e("advertisingId:" +aaid);
            // A non-empty saved id is used directly and no fetch is started.
            if (!TextUtils.isEmpty(aaid)){
                session.advertisingId = aaid;
            }else {
                //没有就重新获取
                fetchAdvertisingId();
            }
        }

        // Uses the appId and appKey stored by the constructor.
        this.startInit(context, this.appId, this.appKey);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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


}
