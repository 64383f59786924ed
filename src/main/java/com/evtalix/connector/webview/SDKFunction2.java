/*
 * Exposes native SDK login, payment, social invite and share, phone binding, analytics and small
 * device utilities to an Egret-hosted web game, and reports the outcomes back to it. The
 * constructor hides the content view and registers every named handler with the EgretApi
 * singleton. Each handler passes the game's string argument, usually JSON, to a public method that
 * parses it and calls BratevioSDK. Results return either through the one listener installed in
 * wdInital or through per-call listeners, and each result becomes a callExternalInterface message.
 * The static SDKConfig flags isInitSDK and isNeedLogin are shared state: init callbacks write
 * isInitSDK, and the delayed login and switch-login runs read it before calling the SDK.
 */
package com.evtalix.connector.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.BratevioSDK;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.bratevio.sdk.inner.platform.FaceBookShareListener;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;
import com.google.gson.Gson;
import com.evtalix.connector.R;
import com.evtalix.connector.egret.EgretApi;
import com.evtalix.connector.util.ClipBoardUtil;
import com.evtalix.connector.util.H5GameLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the Egret web game to the BratevioSDK: each setXxx method registers one name the game can
 * call, and each result is sent back through callExternalInterface under a name built from
 * SDK_PREFIX, for example "BrateVioSDK" + "OnLoginResultSuccess" gives
 * "BrateVioSDKOnLoginResultSuccess". Renaming SDK_PREFIX changes every callback name the game
 * listens for.
 */
public class SDKFunction2 {
    /**
     * Used as the context for SDK screens, the exit dialog, link intents and the clipboard.
     */
    private final Activity activity;
    /**
     * Kept hidden from construction until onInit reports success; its postDelayed queue also
     * defers login, switch-login and Facebook invite calls.
     */
    private final View contentView;
    /**
     * Also used as the log tag for every H5GameLog call here.
     */
    private final String SDK_PREFIX = "BrateVioSDK";

    /**
     * Every handler is registered here, so the game can call any name as soon as this object
     * exists. Each set method only registers a callback, so their order has no effect.
     */
    public SDKFunction2(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;

        // The game view stays invisible until onInit runs; on init failure this class never makes
        // it visible.
        contentView.setVisibility(View.INVISIBLE);

        setWdInitalInterface();
        setWdLoginInterface();
        setWdIsBindPhone();
        setWdSwichLoginInterface();
        setWdLogoutInterface();
        setWdSubmitExtraDataInterface();
        setWdPayInterface();
        setWdInviteFaceBookInterface();
        setWdShareFaceBookInterface();
        setWdInviteLineInterface();
        setWdSendPhoneCodeInterface();
        setWdBindPhoneInterface();
        setWdAfLogEventInterface();
        setWdUserCenterInterface();
        setWdServiceInterface();
        setExitDialogInterface();
        setOpenLinksInterface();
        setWriteClipBoardInterface();
    }

    // 初始化
    private void setWdInitalInterface() {
        // The argument from the game is ignored; init takes no parameters from the game.
        EgretApi.getInstance().putExternalInterface("wdInital", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                wdInital();
            }
        });
    }

    /**
     * Installs the listener before starting init so that onInit, and any early failure through
     * onResult, has a receiver. This listener is the only route by which login, logout, pay and
     * submit results reach the game.
     */
    public void wdInital() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdInital");
        BratevioSDK.getInstance().wdSetListener(new BratevioListener() {
            @Override
            public void onInit() {
                H5GameLog.showLogD(SDK_PREFIX, "初始化成功");
                // The flag is set before the game is told, so a wdLogin sent in reaction to
                // OnInitSuccess finds isInitSDK already true when its delayed run fires.
                SDKConfig.isInitSDK = true;
                EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnInitSuccess", "");
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
                H5GameLog.showLogD(SDK_PREFIX, "登录成功");
                // Gson serializes the LoginResult fields to JSON, and that string is the whole
                // login payload the game receives.
                String data = new Gson().toJson(loginResult);
                H5GameLog.showLogD(SDK_PREFIX + ".login EzwanCallback.onSuccess() >> LoginResult:" + data);
                EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnLoginResultSuccess", data);
            }

            @Override
            public void onLogout() {
                H5GameLog.showLogD(SDK_PREFIX, "注销成功");
                EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnLogoutSuccess", "");
            }

            @Override
            public void onPayResult(PayResult payResult) {
                H5GameLog.showLogD(SDK_PREFIX, "\u2f40\u4ed8\u6210\u529f," + payResult.toString());
                // Only the log sees payResult; the game gets an empty string for a successful
                // payment.
                EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnPayResultSuccess", "");
            }

            @Override
            public void onSubmitExtraDataResult() {
                H5GameLog.showLogD(SDK_PREFIX, "\u63d0\u4ea4\u2ec6\u2f8a\u4fe1\u606f\u6210\u529f");
                EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnSubmitExtraDataResultSuccess", "");
            }

            // Maps SDK failure codes to "...Fail" messages carrying msg. Init failure also clears
            // isInitSDK, so any pending login or switch run returns without calling the SDK. Codes
            // not listed are only logged, a second time, and the game gets no message.
            @Override
            public void onResult(int code, String msg) {
                H5GameLog.showLogD(msg);
                switch(code) {
                    case ReturnCode.COM_INIT_SDK_FAIL:{
                        SDKConfig.isInitSDK = false;
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX+"OnInitFail", msg);
                    }
                    break;
                    case ReturnCode.COM_LOGIN_ACCOUNT_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnLoginResultFail", msg);
                    }
                    break;
                    case ReturnCode.COM_PAY_COIN_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnPayResultFail", msg);
                    }
                    break;
                    case ReturnCode.COM_LOGOUT_PLT_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnLogoutFail", msg);
                    }
                    break;
                    case ReturnCode.COM_SUBMITEXTRADATA_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnSubmitExtraDataResultFail", msg);
                    }
                    break;
                    case ReturnCode.COM_SHOW_USER_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnShowUserFail", msg);
                    }
                    break;
                    case ReturnCode.COM_CONSUM_FAIL:{
                        EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnPayConsumFail", msg);
                    }
                    break;
                    default:
                        H5GameLog.showLogD(msg);
                        break;
                }
            }
        });
        // Init runs asynchronously: this call only starts it, and success arrives later through
        // onInit.
        BratevioSDK.getInstance().wdInital(activity, "YOUR_APP_ID", "YOUR_APP_KEY");
        // This log only means the call returned, not that init succeeded.
        consoleLog("executed" + SDK_PREFIX + ".wdInital");
    }

    // 登录
    private void setWdLoginInterface() {
        EgretApi.getInstance().putExternalInterface("wdLogin", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                // 通知需要恢复登录
                SDKConfig.isNeedLogin = true;
                wdLogin();
            }
        });
    }

    /**
     * Defers the SDK login by 288 ms on the view's queue. Called directly rather than through the
     * handler, it logs in only if isNeedLogin is already true.
     */
    public void wdLogin() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdLogin");

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If init has not completed when the run fires, it returns and leaves isNeedLogin
                // true; nothing in this class reposts it, so a later wdLogin call is needed.
                if (!SDKConfig.isInitSDK){
                    return;
                }

                if (!SDKConfig.isNeedLogin){
                    return;
                }
                // Clearing the flag before the call collapses bursts into one login. Two wdLogin
                // calls within 288 ms post two runs: the first clears the flag and logs in, and
                // the second sees false and returns.
                SDKConfig.isNeedLogin = false;
                BratevioSDK.getInstance().wdLogin();
                consoleLog("executed" + SDK_PREFIX + ".wdLogin");
            }
        }, 288);
    }

    // 切換⽤⼾
    private void setWdSwichLoginInterface() {
        EgretApi.getInstance().putExternalInterface("wdSwichLogin", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                // The switch run neither reads nor clears this flag, so it stays true until a
                // later wdLogin run consumes it.
                SDKConfig.isNeedLogin = true;
                wdSwichLogin();
            }
        });
    }

    /**
     * Deferred by 288 ms like wdLogin but gated only on init, so each call that runs after init
     * reaches the SDK once.
     */
    public void wdSwichLogin() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdSwichLogin");

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SDKConfig.isInitSDK){
                    return;
                }
                BratevioSDK.getInstance().wdSwichLogin();
                consoleLog("executed" + SDK_PREFIX + ".wdSwichLogin");
            }
        }, 288);
    }

    // 退出登录
    private void setWdLogoutInterface() {
        EgretApi.getInstance().putExternalInterface("wdLogout", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                wdLogout();
            }
        });
    }

    /**
     * Runs at once, with no delay and no isInitSDK check; the outcome comes through onLogout or
     * the COM_LOGOUT_PLT_FAIL branch.
     */
    public void wdLogout() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdLogout");
        BratevioSDK.getInstance().wdLogout();
        consoleLog("executed" + SDK_PREFIX + ".wdLogout");
    }

    // 提交⽤⼾信息
    private void setWdSubmitExtraDataInterface() {
        EgretApi.getInstance().putExternalInterface("wdSubmitExtraData", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdSubmitExtraData(jsoStr);
            }
        });
    }

    /**
     * The whole JSON object goes to the SDK without field checks. Null or malformed JSON throws,
     * the stack trace is printed, and the early return skips the "executed" log; the game gets no
     * failure message for a parse error.
     */
    public void wdSubmitExtraData(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdSubmitExtraData >> json:" + jsoStr);
        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            BratevioSDK.getInstance().wdSubmitExtraData(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return ;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdSubmitExtraData");
    }

    // 支付
    private void setWdPayInterface() {
        EgretApi.getInstance().putExternalInterface("wdPay", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdPay(jsoStr);
            }
        });
    }

    /**
     * Same parse-and-forward pattern as submit. The outcome arrives through onPayResult, or
     * through the COM_PAY_COIN_FAIL and COM_CONSUM_FAIL branches.
     */
    public void wdPay(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdPay >> json:" + jsoStr);
        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            BratevioSDK.getInstance().wdPay(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdPay");
    }

    // FB邀请
    private void setWdInviteFaceBookInterface() {
        EgretApi.getInstance().putExternalInterface("wdInviteFaceBook", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdInviteFaceBook(jsoStr);
            }
        });
    }

    /**
     * Parsing and the SDK call both happen inside a run deferred by 500 ms, so a parse error is
     * caught there, after the "executed" log below has already been written.
     */
    public void wdInviteFaceBook(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdInviteFaceBook >> json:" + jsoStr);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsoStr);
                    // optString returns "" for a missing key, so a payload without serverId or
                    // roleId still calls the SDK with empty strings.
                    String serverId = jsonObject.optString("serverId");
                    String roleId = jsonObject.optString("roleId");
                    BratevioSDK.getInstance().wdInviteFaceBook(serverId, roleId, new FaceBookInviteListener() {
                        @Override
                        public void onSuccess(FriendFinderDialog.Result result) {
                            H5GameLog.showLogD(SDK_PREFIX, "\u5173\u95ed\u597d\u53cb\u9080\u8bf7\u7a97\u2f1d\u6210\u529f");
                            EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookInviteSuccess", "");
                        }

                        @Override
                        public void onCancel() {
                            H5GameLog.showLogD(SDK_PREFIX, "邀请取消");
                            EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookInviteCancel", "");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            H5GameLog.showLogD(SDK_PREFIX, "邀请出错：" + e.toString());
                            // getMessage may be null, and it is passed to the game unchanged.
                            EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookInviteError", e.getMessage());
                        }

                        @Override
                        public void onFailed(String msg) {
                            H5GameLog.showLogD(SDK_PREFIX, "邀请失败：" + msg);
                            EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookInviteFailed", msg);
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 500);
        // This is logged right after posting, before the invite runs, so it does not show the
        // invite was attempted.
        consoleLog("executed" + SDK_PREFIX + ".wdInviteFaceBook");
    }

    // Facebook分享
    private void setWdShareFaceBookInterface() {
        EgretApi.getInstance().putExternalInterface("wdShareFaceBook", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdShareFaceBook(jsoStr);
            }
        });
    }

    /**
     * Runs at once, unlike the invite. A missing "url" key gives an empty string, and each of the
     * four listener outcomes maps to its own message.
     */
    public void wdShareFaceBook(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdShareFaceBook >> json:" + jsoStr);
        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            String url = jsonObject.optString("url");
            BratevioSDK.getInstance().wdShareFaceBook(url, new FaceBookShareListener() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    H5GameLog.showLogD(SDK_PREFIX, "分享成功");
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookShareSuccess", "");
                }

                @Override
                public void onCancel() {
                    H5GameLog.showLogD(SDK_PREFIX, "分享取消");
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookShareCancel", "");
                }

                @Override
                public void onError(FacebookException e) {
                    H5GameLog.showLogD(SDK_PREFIX, "分享出错：" + e.toString());
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookShareError", e.getMessage());
                }

                @Override
                public void onFailed(String msg) {
                    H5GameLog.showLogD(SDK_PREFIX, "分享失败：" + msg);
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnFaceBookShareFailed", msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdShareFaceBook");
    }

    // Line邀请
    private void setWdInviteLineInterface() {
        EgretApi.getInstance().putExternalInterface("wdInviteLine", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdInviteLine(jsoStr);
            }
        });
    }

    /**
     * Only the "content" key is read. No listener is passed, so the game receives no result
     * message for this call.
     */
    public void wdInviteLine(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdInviteLine >> json:" + jsoStr);
        try {
            String content;
            JSONObject jsonObject = new JSONObject(jsoStr);
            content = jsonObject.optString("content");
            BratevioSDK.getInstance().wdInviteLine(content);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdInviteLine");
    }

    // 发送验证码
    private void setWdSendPhoneCodeInterface() {
        EgretApi.getInstance().putExternalInterface("wdSendPhoneCode", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdSendPhoneCode(jsoStr);
            }
        });
    }

    /**
     * Reads "area" and "phone" as strings, so numeric JSON values are converted to text. Failure
     * is logged at error level and forwarded with the SDK's message.
     */
    public void wdSendPhoneCode(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdSendPhoneCode >> json:" + jsoStr);
        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            String area = jsonObject.optString("area");
            String phone = jsonObject.optString("phone");
            BratevioSDK.getInstance().wdSendPhoneCode(area, phone, new SendPhoneCodeListener() {
                @Override
                public void onSuccess() {
                    H5GameLog.showLogD(SDK_PREFIX, "发送验证码成功");
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnSendPhoneCodeSuccess", "");
                }

                @Override
                public void onFailed(String msg) {
                    H5GameLog.showLogE(SDK_PREFIX, "发送验证码失败：" + msg);
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnSendPhoneCodeFailed", msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdSendPhoneCode");
    }

    // 绑定手机
    private void setWdBindPhoneInterface() {
        EgretApi.getInstance().putExternalInterface("wdBindPhone", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdBindPhone(jsoStr);
            }
        });
    }

    /**
     * Reads "area", "phone" and "code" as strings; any missing key becomes "". The result comes
     * back only through the listener.
     */
    public void wdBindPhone(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdBindPhone >> json:" + jsoStr);

        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            String area = jsonObject.optString("area");
            String phone = jsonObject.optString("phone");
            String code = jsonObject.optString("code");
            BratevioSDK.getInstance().wdBindPhone(area, phone, code, new BindPhoneListener() {
                @Override
                public void onSuccess() {
                    H5GameLog.showLogD(SDK_PREFIX, "绑定手机成功");
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnBindPhoneSuccess", "");
                }

                @Override
                public void onFailed(String msg) {
                    H5GameLog.showLogE(SDK_PREFIX, "绑定手机失败：" + msg);
                    EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnBindPhoneFailed", msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdBindPhone");
    }

    // 发送AF事件
    private void setWdAfLogEventInterface() {
        EgretApi.getInstance().putExternalInterface("wdAfLogEvent", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String jsoStr) {
                wdAfLogEvent(jsoStr);
            }
        });
    }

    /**
     * Treats "eventType" as the event name and every other key as a parameter, with JSON values
     * passed through as opt returns them. Example: {"eventType":"buy","price":9.99,"n":2} gives
     * eventName "buy" and values {price=9.99, n=2}. Without eventType the name is "" and all keys
     * become parameters.
     */
    public void wdAfLogEvent(String jsoStr) {
        H5GameLog.showLogD(SDK_PREFIX + ".wdAfLogEvent >> json:" + jsoStr);

        try {
            JSONObject jsonObject = new JSONObject(jsoStr);
            String eventName = jsonObject.optString("eventType");
            Map<String, Object> values = new HashMap<>();

            // keys() yields a raw Iterator, so each key is cast to String.
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Skipping this key keeps the event name out of the parameter map.
                if ("eventType".equals(key)) {
                    continue;
                }

                values.put(key, jsonObject.opt(key));
            }

            BratevioSDK.getInstance().wdAfLogEvent(eventName, values);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdAfLogEvent");
    }

    // ⽤⼾中⼼
    private void setWdUserCenterInterface() {
        EgretApi.getInstance().putExternalInterface("wdUserCenter", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                wdUserCenter();
            }
        });
    }

    /**
     * Opens the SDK user center on this activity; any exception is printed and skips the
     * "executed" log.
     */
    public void wdUserCenter() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdUserCenter >> ");

        try {
            BratevioSDK.getInstance().wdUserCenter(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdUserCenter");
    }

    // 在線客服
    private void setWdServiceInterface() {
        EgretApi.getInstance().putExternalInterface("wdService", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                wdService();
            }
        });
    }

    /**
     * Same pattern as the user center, for the SDK service screen.
     */
    public void wdService() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdService >>");

        try {
            BratevioSDK.getInstance().wdService(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        consoleLog("executed" + SDK_PREFIX + ".wdService");
    }

    // 查询是否绑定手机
    private void setWdIsBindPhone() {
        EgretApi.getInstance().putExternalInterface("wdIsBindPhone", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                wdIsBindPhone();
            }
        });
    }

    /**
     * Unlike the other queries, the answer returns synchronously from the SDK and is sent at once
     * as "true" or "false" under OnIsBindPhone.
     */
    public void wdIsBindPhone() {
        H5GameLog.showLogD(SDK_PREFIX + ".wdIsBindPhone >>");

        try {
            boolean isBindPhone = BratevioSDK.getInstance().wdIsBindPhone();
            EgretApi.getInstance().callExternalInterface(SDK_PREFIX + "OnIsBindPhone", String.valueOf(isBindPhone));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } 
        consoleLog("executed" + SDK_PREFIX + ".wdIsBindPhone");
    }

    // 显示退出窗口
    private void setExitDialogInterface() {
        EgretApi.getInstance().putExternalInterface("exitDialog", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                exitDialog();
            }
        });
    }

    /**
     * Builds a confirm dialog titled with the app name resources. OK ends the app, and Cancel only
     * logs before the dialog closes.
     */
    public void exitDialog() {
        H5GameLog.showLogD(SDK_PREFIX + ".exitDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.game_name);
        builder.setMessage(R.string.exitgame_tip_text);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                H5GameLog.showLogD(SDK_PREFIX + ".exitDialog OnClickListener.onSuccess()");
                // System.exit(0) terminates the process right after finish is requested, so the
                // activity does not go through a normal return to a previous screen.
                activity.finish();
                System.exit(0);
            }

        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                H5GameLog.showLogW(SDK_PREFIX + ".exitDialog OnClickListener.onFailed()");
            }
        });

        builder.create().show();
        consoleLog("executed" + SDK_PREFIX + ".exitDialog");
    }

    // 跳转连接
    private void setOpenLinksInterface() {
        EgretApi.getInstance().putExternalInterface("openLinks", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                openLinks(value);
            }
        });
    }

    /**
     * Expects {"pageUrl":"..."}. Malformed JSON returns silently, with no "executed" log.
     */
    public void openLinks(String json) {
        H5GameLog.showLogD(SDK_PREFIX + ".openLinks");
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        String url = obj.optString("pageUrl");
        try {
            Intent intent = new Intent();
            // The system picks the app that opens the link, usually a browser.
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Any exception from startActivity, such as ActivityNotFoundException when no app
            // handles the URI, is caught and printed, and the "executed" log below still runs.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        consoleLog("executed" + SDK_PREFIX + ".openLinks");
    }

    // 写入到粘贴板
    private void setWriteClipBoardInterface() {
        EgretApi.getInstance().putExternalInterface("writeClipBoard", new EgretApi.IEgretInterface() {
            @Override
            public void callback(String value) {
                writeClipBoard(value);
            }
        });
    }

    /**
     * The raw argument is copied as plain text, not parsed as JSON, and the clip label is null.
     */
    public void writeClipBoard(String value) {
        H5GameLog.showLogD(SDK_PREFIX + ".writeClipBoard");
        ClipBoardUtil.setPrimaryClip(activity, null, value);
        consoleLog("executed" + SDK_PREFIX + ".writeClipBoard");
    }

    /**
     * The "executed" lines it writes mark that a bridge call returned without an exception, not
     * that the SDK succeeded.
     */
    private void consoleLog(String value) {
        H5GameLog.showLogD(value);
    }

}
