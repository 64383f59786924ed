/*
 * Serves as the single hub between a game and its login, payment, attribution and Facebook
 * services. `init` reads four config strings, handles the media-permission prompt, then starts
 * AppsFlyer, the Facebook logger and billing, and shows the init loading UI, whose end calls
 * `onInitComplete`. Login, share and invite flows hand off to ControlUI dialogs or to Facebook and
 * Google sign-in. Those sign-ins report back through `callbackManager` and `onActivityResult`.
 * Payment runs `createOrder`, then Google billing or a web pay dialog, and `verifyPay` checks the
 * purchase with the server and caches orders it could not verify. All shared state lives in
 * `gameData` and `activity`, and `init` must run first because most methods dereference
 * `activity`; outcomes reach the registered IListener through `notifyResult` and the on* methods.
 */
package com.bratevio.sdk.inner.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bratevio.sdk.inner.activity.ServiceActivity;
import com.bratevio.sdk.inner.activity.UserActivity;
import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.base.GoogleAccountInfo;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayInfoCache;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.xxpermission.XXPermissions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import platform.BillingManager;

import account.AccountApi;

import account.PayApi;

import app.helper.ChannelUtils;

import callback.ResultCallback;

import init.InitState;

import app.permission.PermissionCallback;

import model.ApiResponse;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ControlCenter {

	// 远程上报失败，充许重试五次
	public final static int RETRY_TIMES = 5;

	/**
	 * Taken from the SHOW_LOG manifest meta-data in `init`; it stays false when that entry is
	 * absent.
	 */
	private static boolean showLog = false;

	// 错误描述
	private String errorMessage = "錯誤";

	public final int defaultCode = 65;

	/**
	 * Re-entry guard set by `login()`. It is cleared by any `notifyResult` with code -200, by
	 * Facebook cancel or error, by Google failure and by `onLogoutSuccess`.
	 */
	public boolean loginInProgress = false;

	/**
	 * Order id of the most recent Google purchase started by `startGooglePay`, exposed through
	 * `getPayload`.
	 */
	private String payload = "";

	/**
	 * Null until `initFacebook` runs, which is why every use is null-checked.
	 */
	AppEventsLogger appEventsLogger;

	/**
	 * Built in `loginGoogle` and reused by `logout` to sign out of Google.
	 */
	private GoogleSignInClient googleSignInClient;

	private GoogleSignInOptions googleSignInOptions;

	private String packageName;

	/**
	 * Wall-clock millis of the previous `createOrder` call, used for its 10-second throttle.
	 */
	private long lastCallTime;

	/**
	 * Only `markInitialized` sets this; `isInitialized` also requires `InitState.code` not to be
	 * -1.
	 */
	private boolean initialized = false;

	/**
	 * Set from the context passed to `init`; most methods use it without a null check, so they
	 * require `init` to have run.
	 */
	Activity activity;

	/**
	 * Created by `initFacebook`, or lazily by `shareToFacebook`; every Facebook login, share and
	 * invite callback is registered on it and fed by `onActivityResult`.
	 */
	CallbackManager callbackManager;

	ShareDialog shareDialog;

	private String googleClientId;

	private String googlePayPublicKey;

	private String appsFlyerKey;

	String facebookAppId;

	/**
	 * Guards the lazy creation of `instance` in `getInstance`.
	 */
	private static Object lock = new Object();

	/**
	 * Holds at most one listener, because `addListener` only adds while the list is empty.
	 */
	private List<IListener> listeners;

	private static ControlCenter instance;

	/**
	 * Static so that InviteDialogCallback can reach it without an instance; the private
	 * constructor assigns it once, when the singleton is built.
	 */
	static AccountApi apiClient;

	/**
	 * Shared session state; a non-null `userInfo` is what `isLoggedIn` treats as logged in.
	 */
	GameData gameData = new GameData();

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread called.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private ControlCenter() {
		super();
		listeners = new ArrayList<>(1);
		apiClient = new AccountApi();
	}

	/**
	 * Starts AppsFlyer with the key read by `checkConfig`, so it must run after that check has
	 * passed. The conversion listener only logs what it receives. The AppsFlyer UID stored at the
	 * end is read again in `onInitSuccess`.
	 */
	private void initAppsFlyer() {
		AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
			@Override
			public void onAppOpenAttribution(Map<String, String> map) {
				for (String attr: map.keySet()) {
					Log.d("LOG_TAG", "attribute: " + attr + " = " + map.get(attr));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attr: conversionData.keySet()) {
					Log.d("LOG_TAG", "attribute: " + attr + " = " + conversionData.get(attr));
				}
			}
		};
		AppsFlyerLib.getInstance().init(appsFlyerKey, listener, activity);
		AppsFlyerLib.getInstance().start(activity);
		AppsFlyerLib.getInstance().setAndroidIdData(ChannelUtils.getAndroidId(activity));
		AppsFlyerLib.getInstance().setDebugLog(true);
		//Push Notifications
		AppsFlyerLib.getInstance().sendPushNotificationData(activity);
		gameData.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
	}
	
	/**
	 * `getResult` throws ApiException when sign-in failed or was cancelled; that path becomes a
	 * -200 result through `onGoogleLoginFailed`, which also clears the login guard.
	 */
	private void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			handleGoogleAccount(account);
		} catch (ApiException e) {
			LogUtil.e(e.toString());
			onGoogleLoginFailed();
		}
	}

	/**
	 * Reached on the main thread from `createOrder` when the server returns pay state "1". Without
	 * Play services it reports -300 and starts nothing.
	 */
	private void startGooglePay(String productId, String orderId) {
		if (!isPlayServicesAvailable(activity)) {
			errorMessage = "google play services is not available in your device";
			notifyResult(-300, errorMessage);
			LogUtil.e(errorMessage);
			return;
		}
		// Recorded before the purchase starts, so `getPayload` returns this order id while billing
		// is in flight.
		payload = orderId;
		LogUtil.e("productId:" + productId);
		BillingManager.getInstance().startPurchase(productId, orderId);
	}

	public static boolean isPlayServicesAvailable(Context context) {
		// True only when the availability check returns SUCCESS; any other status, such as an
		// out-of-date Play services install, counts as unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Returns true when a value is missing, after that value has already been reported with code
	 * -100; callers stop initialising on true. The checks run in order (Facebook app id, AppsFlyer
	 * key, Google client id, pay public key), so only the first empty one is reported. All four
	 * resource names must exist, because `getIdentifier` returns 0 for an unknown name and
	 * `getString(0)` then throws.
	 */
	private boolean checkConfig() {
		facebookAppId = activity.getString(activity.getResources().getIdentifier("facebook_app_id", "string", packageName));
		appsFlyerKey = activity.getString(activity.getResources().getIdentifier("appsflyer_key", "string", packageName));
		googleClientId = activity.getString(activity.getResources().getIdentifier("google_client_id", "string", packageName));
		googlePayPublicKey = activity.getString(activity.getResources().getIdentifier("google_pay_public_key", "string", packageName));
		if (TextUtils.isEmpty(facebookAppId)) {
			notifyResult(-100 , "facebook_app_id" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
			return true;
		} else if (TextUtils.isEmpty(appsFlyerKey)) {
			notifyResult(-100 , "appsflyer_key" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
			return true;
		} else if (TextUtils.isEmpty(googleClientId)) {
			notifyResult(-100 , "google_client_id" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
			return true;
		} else if (TextUtils.isEmpty(googlePayPublicKey)) {
			notifyResult(-100 , "google_pay_public_key" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
			return true;
		}
		return false;
	}

	/**
	 * The callback manager created here is what `loginFacebook`, `inviteFriends` and
	 * `onActivityResult` rely on. The logger is bound to the app id read by `checkConfig`.
	 */
	private void initFacebook() {
		callbackManager = CallbackManager.Factory.create();
		appEventsLogger = AppEventsLogger.newLogger(activity, facebookAppId);
		printKeyHash();
	}
	
	public static ControlCenter getInstance() {
		// The null check and the creation happen under the same lock, so concurrent first calls
		// build only one instance.
		synchronized (lock) {
			if (null == instance) {
				instance = new ControlCenter();
			}
		}
		return instance;
	}
	

	/**
	 * Logs a Base64 SHA digest of each signing certificate of this package. A lookup or digest
	 * failure is only logged and does not stop init.
	 */
	private void printKeyHash() {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("Name not found:" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("No such an algorithm:" + e.toString());
		}
	}
	
	/**
	 * Order matters: each of these relies on the keys `checkConfig` filled in.
	 */
	private void initSdk() {
		initAppsFlyer();
		initFacebook();
		BillingManager.getInstance().init(activity);
	}
	
	/**
	 * Clears the Google flag so that `onActivityResult` stops handling request 3222.
	 */
	private void onGoogleLoginFailed() {
		gameData.googleLogin = false;
		loginInProgress = false;
		String msg = "google login fail";
		notifyResult(-200, msg);
		LogUtil.e(msg);
	}

	public void markInitialized() {
		this.initialized = true;
	}

	/**
	 * Called by InitLoading once the init dialog's work is done: the SDK counts as initialised and
	 * the game hears of it.
	 */
	public void onInitComplete() {
		InitState.code = 1;
		markInitialized();
		onInitSuccess();
	}
	
	/**
	 * Acts as an account switch. It needs both init and login, clears the saved login type so that
	 * a later `login()` falls through to the main dialog, logs out (listeners get `onLogout`),
	 * then opens the login dialog.
	 */
	public void showLogin() {
		if (!isInitialized()) {
			notifyResult(-200, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
			return;
		}
		if (!isLoggedIn()) {
			String msg = "请先登錄！";
			showToast(msg);
			return;
		}
		ChannelUtils.saveString(activity, "loginType", "");
		logout();
		ControlUI.getInstance().showDialogOfType(activity, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");;
	}

	/**
	 * The host activity must forward its results here. Facebook results go through the callback
	 * manager, and Google results are handled only while `googleLogin` is set and the request code
	 * matches the 3222 used by `loginGoogle`.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != callbackManager) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if (gameData.googleLogin && requestCode == 3222) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInTask(task);
		}
	}
	
	/**
	 * Central failure path. Codes used in this class are -100 config, -200 login, -300 pay, -400
	 * logout, -500 enter game and -600 too-frequent orders. An empty message is replaced with the
	 * generic error string before the toast, the log and each listener's `onResult`.
	 */
	public void notifyResult(int code, String msg) {
		if (TextUtils.isEmpty(msg)) {
			msg = activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_error", "string", packageName));
		}
		showToast(msg);
		LogUtil.e(msg + ";code:" + code);
		if (code == -200) {
			loginInProgress = false;
		}
		for (IListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	/**
	 * Starts the activity from the parameter, which shadows the field, after the init and login
	 * checks.
	 */
	public void openServiceCenter(Activity activity) {
		if (!isInitialized()) {
			showToast("未初始化！");
			return;
		}
		if (!isLoggedIn()) {
			showToast("請先登錄！");
			return;
		}
		
		runOnMainThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, ServiceActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Does nothing for a null activity; otherwise the toast is posted to the main looper.
	 */
	public void showToast(final Activity activity,final String msg) {
		if (activity == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void init(Context context, String appId, String appKey) {
		// The context must be an Activity; any other Context makes this cast throw.
		activity = (Activity) context;
		packageName = this.activity.getPackageName();
		String logFlag = ChannelUtils.getMetaData(activity, "SHOW_LOG");
		if (logFlag != null) {
			showLog = Boolean.parseBoolean(logFlag);
		}
		// If this check fails, initialisation continues later inside the permission callback. It
		// continues the same way whether the permissions are granted or denied.
		if (!XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")) {
			XXPermissions.with(activity).permission("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES").request(new PermissionCallback() {
				@Override
				public void onGranted(List<String> permissions, boolean all) {
					if (checkConfig()) {
						return;
					}
					initAfterPermission(context, appId, appKey);
				}
				@Override
				public void onDenied(List<String> permissions, boolean never) {
					if (checkConfig()) {
						return;
					}
					initAfterPermission(context, appId, appKey);
				}
			});
			// Returning here keeps the synchronous path below from running a second initialisation
			// alongside the callback.
			return;
		} 
		if (checkConfig()) {
			return;
		}
		initAfterPermission(context, appId, appKey);
	}
	
	/**
	 * Sends a Facebook "Login" event when the logger exists and an AppsFlyer af_login event with
	 * the channel. It also sets the AppsFlyer customer id to the uid, then passes the result to
	 * listeners.
	 */
	public void onLoginSuccess(LoginResult result) {
		showToast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_success", "string", packageName)));
		LogUtil.e("登錄成功:" + result.toString());
		
		if (null != appEventsLogger) {
			appEventsLogger.logEvent("Login");
		}
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("af_channel", gameData.channel);
		eventValue.put("af_content_type", "category_a");
		AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventValue);
		AppsFlyerLib.getInstance().setCustomerUserId(result.getUid());
		
		for (IListener item : listeners) {
			item.onLoginResult(result);
		}
	}

	/**
	 * Each `verifyGooglePay` call returns its response directly, so this blocks for up to
	 * RETRY_TIMES requests with no pause between them; outcomes are posted to the main thread. A
	 * null response leaves `code` and `msg` at their previous values. For example, five null
	 * responses end with code 0 and an empty message, which `notifyResult` turns into the generic
	 * error text.
	 */
	public void verifyPay(final PayInfo payInfo) {
		int code = 0;
		String msg = "";
		LogUtil.e("time:0" + 5);
		for (int i = 0; i < RETRY_TIMES; i++) {
			PayApi client = new PayApi();
			ApiResponse response = client.verifyGooglePay(payInfo);
			if (response != null && response.state != null) {
				code = response.state.optInt("code", 0);
				msg = response.state.optString("msg", "verify failed");
			}
			if (code == 1) {
				final PayResult result = new PayResult();
				result.setUid(payInfo.getUid());
				result.setPrice(payInfo.getPrice());
				result.setProductId(payInfo.getProductId());
				result.setOrderId(payInfo.getOrderId());
				result.setPayType(payInfo.getPayType());
				result.setCurrencyType(payInfo.getCurrencyType());
				result.setExtension(payInfo.getExtension());
				
				// On code 1, `response.data` is required to be non-null; isSend 1 marks the
				// purchase for the AppsFlyer revenue event in `onPaySuccess`.
				if (response.data.optInt("isSend", 0) == 1) {
					result.setSend(true);
				}
				// A verified order is removed from the persisted cache, while one that failed
				// every attempt is added back and saved below.
				PayInfoCache.getInstance().removePayInfo(payInfo.getOrderId());
				PayInfoCache.getInstance().savePayInfos(getContext());
				
				runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						onPaySuccess(result);
					}
				});
				return;
			}
		}
		final String error = msg;
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				notifyResult(-300, error);
			}
		});
		PayInfoCache.getInstance().addPayInfo(payInfo);
		PayInfoCache.getInstance().savePayInfos(getContext());
	}

	/**
	 * The price must be numeric and the currency a valid ISO 4217 code (for example "4.99" and
	 * "USD"), since `parseDouble` and `Currency.getInstance` throw otherwise. The AppsFlyer
	 * purchase event is sent only when isSend is true; listeners always get `onPayResult`.
	 */
	public void onPaySuccess(PayResult result) {
		showToast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_pay_success", "string", packageName)));
		if (null != appEventsLogger) {
			appEventsLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(result.getPrice())), Currency.getInstance(result.getCurrencyType()));
		}
		LogUtil.e("isSend:" + result.isSend());
		if (result.isSend()) {
			Map<String, Object> eventValue = new HashMap<>();
	        eventValue.put("af_revenue", result.getPrice());
	        eventValue.put("af_content_type", result.getPayType());
	        eventValue.put("af_content_id", result.getProductId());
	        eventValue.put("af_currency", result.getCurrencyType());
	        AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValue);
		}
        
        for (IListener item : listeners) {
			item.onPayResult(result);
		}
	}
	
	public void addListener(IListener listener) {
		// Only the first non-null listener is kept; later calls are ignored.
		if (null != listeners && listeners.size() == 0 && null != listener) {
			listeners.add(listener);
		}
	}

	/**
	 * Copies every field of the Google account into GoogleAccountInfo and hands it to ControlUI,
	 * which carries the login on from there.
	 */
	protected void handleGoogleAccount(GoogleSignInAccount account) {
		String accountDisplayName = account.getDisplayName();
		String accountFamilyName = account.getFamilyName();
		String accountGivenName = account.getGivenName();
		String accountEmail = account.getEmail();
		String accountId = account.getId();
		String accountIdToken = account.getIdToken();
		String accountServerAuthCode = account.getServerAuthCode();
		Set<Scope> accountGrantedScopes = account.getGrantedScopes();
		Uri accountPhotoUrl = account.getPhotoUrl();
		GoogleAccountInfo googleAccountInfo = new GoogleAccountInfo(accountDisplayName, accountFamilyName, accountGivenName, accountEmail, accountId, accountIdToken, accountServerAuthCode, accountGrantedScopes, accountPhotoUrl);
		ControlUI.getInstance().showGoogleLoading(googleAccountInfo);
	}
	
	/**
	 * Posts even when already on the main thread, so the runnable runs on a later loop pass, never
	 * inline.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (null != mainHandler) {
			mainHandler.post(runnable);
			return;
		}
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * 通过LINE发送邀请文本
	 */
	public void inviteByLine(String inviteContent) {

		if (!isLoggedIn()) {
			showToast("请登录后再邀请");
			return;
		}
		
		if(!TextUtils.isEmpty(inviteContent)) {
			try {
				Uri uri = Uri.parse("line://msg/text/" + Uri.encode(inviteContent));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("邀请文本为空!");
		}
	}
	
	/**
	 * A null listener returns silently, while an empty URL or a missing login reports `onFailed`.
	 * With a valid access token the share dialog opens at once. Otherwise a Facebook login starts,
	 * and the dialog opens from its success callback. A successful share is also logged to the
	 * server through `createFbShareLog`. When `canShow` is false no dialog appears and the
	 * listener gets no callback.
	 */
	public void shareToFacebook(final String url, final FaceBookShareListener shareListener) {
		if(null == shareListener) {
			return;
		}
		if(TextUtils.isEmpty(url)) {
			shareListener.onFailed("分享链接为空！");
			return;
		}
		if (!isLoggedIn()) {
			shareListener.onFailed("请登录后再分享");
			return;
		}
		// Created here as well, so sharing works even if `initFacebook` has not run.
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		if (accessToken != null && !accessToken.isExpired()) {
			shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					if(null != shareListener) {
						shareListener.onSuccess(result);
					}
					apiClient.createFbShareLog();
				}

				@Override
				public void onCancel() {
					if(null != shareListener) {
						shareListener.onCancel();
					}
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.e(error.toString());
					if(null != shareListener) {
						shareListener.onError(error);
					}
				}
			});
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(url))
				.build();
				//进行分享
				shareDialog.show(content);
			}
		} else {
			// Login cancel and error here report to the share listener and clear the Facebook
			// flag; they do not go through `notifyResult`.
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
				@Override
				public void onSuccess(com.facebook.login.LoginResult loginResult) {
					AccessToken accessToken = loginResult.getAccessToken();
					String userId = accessToken.getUserId();
					String tokenString = accessToken.getToken();
					shareDialog = new ShareDialog(activity);
					shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							if(null != shareListener) {
								shareListener.onSuccess(result);
							}
							apiClient.createFbShareLog();
						}

						@Override
						public void onCancel() {
							if(null != shareListener) {
								shareListener.onCancel();
							}
						}

						@Override
						public void onError(FacebookException error) {
							if(null != shareListener) {
								shareListener.onError(error);
							}
						}
					});
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						ShareLinkContent content = new ShareLinkContent.Builder()
								.setContentUrl(Uri.parse(url))
								.build();
						//進行分享
						shareDialog.show(content);
					}
				}

				@Override
				public void onCancel() {
					gameData.facebookLogin = false;
					String msg = "登录取消";
					LogUtil.e(msg);
					shareListener.onCancel();
				}

				@Override
				public void onError(FacebookException error) {
					String msg = "登录错误:" + error;
					LogUtil.e(msg);
					gameData.facebookLogin = false;
					if (error instanceof FacebookAuthorizationException) {
						LoginManager.getInstance().logOut();
					}
					shareListener.onError(error);
				}
			});

			LoginManager loginManager = LoginManager.getInstance();
			loginManager.setDefaultAudience(loginManager.getDefaultAudience());
			loginManager.setLoginBehavior(loginManager.getLoginBehavior());
			loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends","email"));
		}
	}
	
	/**
	 * Same structure as sharing. With a valid token the friend finder opens directly, and its
	 * success sends the app id, token, invite code, extra and user id to the server. Without one,
	 * LoginInviteCallback logs in first and then opens the dialog.
	 */
	public void inviteFriends(final String inviteCode, final String inviteExtra, final FaceBookInviteListener listener) {
		if(null == listener) {
			return;
		}
		if (!isLoggedIn()) {
			listener.onFailed("请登录后再邀请");
			return;
		}
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(null != accessToken && !accessToken.isExpired()) {
			FriendFinderDialog inviteDialog = new FriendFinderDialog(activity);
			inviteDialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
				@Override
				public void onSuccess(FriendFinderDialog.Result result) {
					if(null != listener) {
						listener.onSuccess(result);
					}
					String userId = accessToken.getUserId();
					String tokenString = accessToken.getToken();
					apiClient.updateFbInviteUser(facebookAppId, tokenString, inviteCode, inviteExtra, userId);
				}

				@Override
				public void onCancel() {
					if(null != listener) {
						listener.onCancel();
					}
				}

				@Override
				public void onError(FacebookException error) {
					if(null != listener) {
						listener.onError(error);
					}
				}
			});
			inviteDialog.show();
		} else {
			LoginManager.getInstance().registerCallback(callbackManager, new LoginInviteCallback(this, listener, inviteCode, inviteExtra));

			LoginManager loginManager = LoginManager.getInstance();
			loginManager.setDefaultAudience(loginManager.getDefaultAudience());
			loginManager.setLoginBehavior(loginManager.getLoginBehavior());
			loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends","email"));
		}
	}

	/**
	 * Silently does nothing before `init` has set the activity.
	 */
	public void logEvent(String eventName, Map<String, Object> map) {
		if ((null == activity)) {
			return;
		}
		AppsFlyerLib.getInstance().logEvent(activity, eventName, map);
	}

	/**
	 * Throttles, checks state, validates `productId`, then makes two blocking server calls: pay
	 * state, then order. A call within 10,000 ms of the previous one is rejected with -600, and
	 * the rejected call also restarts the window. For example, calls at 0 s, 8 s and 15 s: the 8 s
	 * call is rejected, and so is the 15 s one, since only 7 s have passed since 8 s.
	 */
	public void createOrder(JSONObject jsonObject) {
		long now = System.currentTimeMillis();
		if (now - lastCallTime < 10000) {
			notifyResult(-600, uiUtils.getString("com_bratevio_sdk_tip_operate_often"));
			lastCallTime = now;
			return;
		}
		lastCallTime = now;
		if (!isInitialized()) {
			notifyResult(-300, uiUtils.getString("com_bratevio_sdk_tip_not_init"));
			return;
		}
		if (!isLoggedIn()) {
			notifyResult(-300, uiUtils.getString("com_bratevio_sdk_tip_not_login"));
			return;
		}
		
		// 参数
		String serverId = jsonObject.optString("serverId", "");
		String serverName = jsonObject.optString("serverName", "");
		String roleId = jsonObject.optString("roleId", "");
		String roleName = jsonObject.optString("roleName", "");
		String roleLevel = jsonObject.optString("roleLevel", "");
		String price = jsonObject.optString("price", "0");
		String productId = jsonObject.optString("productId", "");
		String productName = jsonObject.optString("productName", "");
		String currencyType = jsonObject.optString("currencyType", "");
		String notifyUrl = jsonObject.optString("notifyURL", "");
		String extension = jsonObject.optString("extension", "");
		
		if (TextUtils.isEmpty(productId)) {
			String tip = "productId" + uiUtils.getString("com_bratevio_sdk_tip_not_null");
			notifyResult(-300, tip);
			return;
		}
		
		// `userInfo` is non-null here because `isLoggedIn` just passed.
		String uid = gameData.userInfo.getUid();
		String payState = "";
		int code = 0;
		PayApi client = new PayApi();
		ApiResponse response = client.getPayState(
				uid,
				price,
				serverId,
				serverName,
				roleId,
				roleName,
				roleLevel,
				productId,
				productName,
				currencyType,
				extension
				);
		if (response != null && response.state != null) {
			code = response.state.optInt("code", 0);
			// `errorMessage` is a field, so when the response is null the message from an earlier
			// failure is the one reported.
			errorMessage = response.state.optString("msg", uiUtils.getString("com_bratevio_sdk_tip_paystate_failed"));
		}
		if (code == 1) {
			payState = response.data.optString("payState", "");
		}
		if (TextUtils.isEmpty(payState)) {
			notifyResult(-300, errorMessage);
			return;
		}
		
		// Resetting makes a null or stateless order response count as failure instead of
		// inheriting the 1 from the pay-state step.
		code = 0;
		response = new PayApi().getOrder(
				uid,
				price,
				serverId, 
				serverName, 
				roleId, 
				roleName, 
				roleLevel, 
				productId, 
				productName, 
				currencyType, 
				notifyUrl, 
				extension
				);
		if (response != null && response.state != null) {
			code = response.state.optInt("code", 0);
			errorMessage = response.state.optString("msg", uiUtils.getString("com_bratevio_sdk_tip_order_failed"));
		}
		if (code == 1) {
			String orderId = response.data.optString("order_id", "");
			String payUrl = response.data.optString("pay_url", "");

			PayInfo info = new PayInfo();
			info.setUid(uid);
			info.setPrice(price);
			info.setCurrencyType(currencyType);
			info.setProductId(productId);
			info.setOrderId(orderId);
			info.setGameOrderId(orderId);
			info.setPayType(payState);
			info.setExtension(extension);

			// The order is cached in memory here but not saved; only the verify methods persist
			// the cache.
			PayInfoCache.getInstance().addPayInfo(info);
			
			// Pay state "1" starts Google billing and "2" opens the web pay dialog with `pay_url`.
			// Any other value ends the call with no further result to listeners.
			switch (payState) {
			case "1":
				runOnMainThread(() -> startGooglePay(productId, orderId));
				break;
			case "2":
				runOnMainThread(() -> ControlUI.getInstance().showPayDialog(activity, info, payUrl));
				break;
			default:
				break;
			}
			return;
		}
		notifyResult(-300, errorMessage);
	}

	/**
	 * Same guards as `openServiceCenter`; the intent is started from the parameter activity.
	 */
	public void openUserCenter(Activity activity) {
		if (!isInitialized()) {
			showToast("未初始化！");
			return;
		}
		if (!isLoggedIn()) {
			showToast("請先登錄！");
			return;
		}
		
		runOnMainThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, UserActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	// 权限请求结束后继续初始化
	public void initAfterPermission(Context context, String appId, String appKey) {
		// Runs the SDK setup on every call. The init loading dialog appears only while not yet
		// initialised, and its completion calls `onInitComplete`.
		gameData.androidId = ChannelUtils.getAndroidId(activity);
		gameData.extraData = "";
		
		initSdk();
		if(!isInitialized()){
			ControlUI.getInstance().showInitLoading(gameData, context, appId, appKey);
		}
	}

	/**
	 * Same retry loop as `verifyPay`, but no listener is told of success or failure. It only
	 * removes a verified order from the cache, or adds and saves one that failed every attempt.
	 */
	public void verifyPayInfo(final PayInfo payInfo) {
		int code = 0;
		LogUtil.e("time:0" + 5);
		for (int i = 0; i < RETRY_TIMES; i++) {
			PayApi client = new PayApi();
			ApiResponse response = client.verifyGooglePay(payInfo);
			if (response != null && response.state != null) {
				code = response.state.optInt("code", 0);
				String msg = response.state.optString("msg", "verify failed");
			}
			if (code == 1) {
				PayInfoCache.getInstance().removePayInfo(payInfo.getOrderId());
				PayInfoCache.getInstance().savePayInfos(getContext());
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				return;
			}
		}
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		PayInfoCache.getInstance().addPayInfo(payInfo);
		PayInfoCache.getInstance().savePayInfos(getContext());
	}

	/**
	 * Uses the activity stored by `init`; before that it does nothing.
	 */
	public void showToast(final String msg) {
		if (activity == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Type "5", also the default when the key is absent, skips the login check, and the uid is
	 * then empty. The bean is stored in `gameData` before the report, so it is kept even if the
	 * report fails. Success reaches listeners as `onSubmitExtraDataResult`, and failure as -500.
	 */
	public void enterGame(JSONObject jsonObject) {
		String type = jsonObject.optString("type", "5");
		if (!isInitialized()) {
			notifyResult(-500, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
			return;
		}
		if (!isLoggedIn() && !"5".equals(type)) {
			notifyResult(-500, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_login", "string", packageName)));
			return;
		}
		
		// 参数
		String uid = isLoggedIn() ? gameData.userInfo.getUid() : "";
		String serverId = jsonObject.optString("serverId", "");
		String serverName = jsonObject.optString("serverName", "");
		String roleId = jsonObject.optString("roleId", "");
		String roleName = jsonObject.optString("roleName", "");
		String roleLevel = jsonObject.optString("roleLevel", "");
		String payLevel = jsonObject.optString("payLevel", "");
		String extension = jsonObject.optString("extension", "");
		EnterGameBean enterGameBean = new EnterGameBean(uid, serverId, serverName, roleId, roleName, roleLevel, payLevel, extension);
		gameData.enterGameBean = enterGameBean;
		
		NetworkManager.getInstance().reportEnterGame(enterGameBean, new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void data) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						String msg = "上报成功";
						LogUtil.e(msg);
						notifySubmitExtraData();
					}

				});
			}

			@Override
			public void onFailure(final int code, final String msg, String data) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						ControlCenter.getInstance().notifyResult(-500, msg);
					}

				});
			}
		});
	}

	/**
	 * Logs out of any current Facebook session first so the login dialog always runs, and sets
	 * `facebookLogin` so a later `logout` also ends the Facebook session. Success hands the user
	 * id and token to ControlUI's Facebook loading step; cancel and error report -200, which also
	 * clears the login guard.
	 */
	public void loginFacebook() {
		gameData.facebookLogin = true;
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
			@Override
			public void onSuccess(com.facebook.login.LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				String userId = accessToken.getUserId();
				String tokenString = accessToken.getToken();
				LoginResult result = new LoginResult();
				result.setFbId(userId);
				result.setAccessToken(tokenString);
				ControlUI.getInstance().showFacebookLoading(userId, tokenString);
			}

			@Override
			public void onCancel() {
				gameData.facebookLogin = false;
				loginInProgress = false;
				// 取消本次登录，视同失败
				notifyResult(-200, "facebook" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_cancel", "string", packageName)));
				LogUtil.e("登录取消");
			}

			@Override
			public void onError(FacebookException error) {
				String msg = "登录错误:" + error;
				LogUtil.e(msg);
				gameData.facebookLogin = false;
				loginInProgress = false;
				notifyResult(-200, "facebook" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_failed", "string", packageName)) + error);
				if (error instanceof FacebookAuthorizationException) {
					LoginManager.getInstance().logOut();
				}
			}
 
		});

		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends","email"));
	}

	public GameData getGameData() {
		return gameData;
	}

	public String getPayload() {
		return payload;
	}

	public String getPackageName() {
		return packageName;
	}

	public Context getContext() {
		return activity;
	}

	/**
	 * Recreates the client if the static field has been cleared.
	 */
	public AccountApi getApiClient() {
		if (apiClient == null) {
			apiClient = new AccountApi();
		}
		return apiClient;
	}

	/**
	 * Setting `googleLogin` is what lets `onActivityResult` handle request 3222. The options ask
	 * for an id token for the client id read by `checkConfig`, and the client is kept for
	 * `logout`.
	 */
	public void loginGoogle() {
		if (!ChannelUtils.isGooglePlayAvailable(activity)) {
			String msg = "GooglePlay Service is not available";
			notifyResult(-200, msg);
			return;
		}
		gameData.googleLogin = true;
		googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.requestIdToken(googleClientId)
				.requestProfile()
				.build();
		googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
		Intent signInIntent = googleSignInClient.getSignInIntent();
		activity.startActivityForResult(signInIntent, 3222);
	}

	public boolean hasPhoneNumber() {
		if (gameData == null) {
			return false;
		}
		// Requires a logged-in user; a null `userInfo` would throw here.
		return !TextUtils.isEmpty(gameData.userInfo.getPhonenumber());
	}

	public boolean isInitialized() {
		if (gameData == null) {
			return false;
		}
		// Both the flag and `InitState.code` must agree; `onInitComplete` sets them together.
		return InitState.code != -1 && initialized;
	}

	public boolean isLoggedIn() {
		return gameData.userInfo != null;
	}

	/**
	 * Checks init (-200) and the in-progress guard, then sets the guard. It routes by the saved
	 * login type: stored credentials for email, tip dialogs for Facebook and Google, and the
	 * visitor flow for visitor. Any other value, including the empty one `showLogin` saves, opens
	 * the main login dialog.
	 */
	public void login() {
		if (!isInitialized()) {
			notifyResult(-200, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
			return;
		}
		if (loginInProgress) {
			return;
		}
		loginInProgress = true;
		if (isLoggedIn()) {
			showToast("您已登錄！");
			return;
		}
		String username = gameData.currentAccount.getFirst();
		String password = gameData.currentAccount.getSecond();
		String loginType = ChannelUtils.loadString(activity, "loginType");
		boolean isBindEmail = ChannelUtils.loadBoolean(activity, "isBindEmail");
		gameData.isBindEmail = isBindEmail;
		switch (loginType) {
		case "email":
			ControlUI.getInstance().showEmailLoading(username, password);
			break;
		case "facebook":
			ControlUI.getInstance().showFacebookTipDialog();
			break;
		case "google":
			ControlUI.getInstance().showGoogleTipDialog();
			break;
		case "visitor":
			ControlUI.getInstance().showVisitorLoginLoading();
			break;
		default:
			ControlUI.getInstance().showDialogOfType(activity, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
			break;
		}
	}
	
	/**
	 * Without a login this reports -400. It clears the user first, ends Facebook and Google
	 * sessions that were used, and notifies logout success without waiting for the Google sign-out
	 * to finish.
	 */
	public void logout() {
		if (!isLoggedIn()) {
			notifyResult(-400, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_login", "string", packageName)));
			return;
		}
		// 删除登录数据，保留渠道信息
		gameData.userInfo = null;
		if (gameData.facebookLogin) {
			LoginManager.getInstance().logOut();
			gameData.facebookLogin = false;
		}
		if (gameData.googleLogin) {
			googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					LogUtil.e("google signOut:" + task);
					gameData.googleLogin = false;
				}
			});
		}
		onLogoutSuccess();
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}

	public void onPause() {

	}

	public void onDestroy() {

	}
	
	public void onActivityResume() {
		LogUtil.d("onActivityResume");
		// Clearing the flag limits it to a single resume.
		if (gameData.skipNextResume) {
			gameData.skipNextResume = false;
		}
	}

	/**
	 * Called after `enterGame`'s report succeeds.
	 */
	public void notifySubmitExtraData() {
		for (IListener item : listeners) {
			item.onSubmitExtraDataResult();
		}
	}

	public void onInitSuccess() {
		// Reads the AppsFlyer UID again, since init has finished by now, before the toast and each
		// listener's `onInit`.
		gameData.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
		showToast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_init_success", "string", packageName)));
		for (IListener item : listeners) {
			item.onInit();
		}
	}

	public void onLogoutSuccess() {
		// Clears the login guard so a new `login()` can start after logout.
		showToast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_logout_success", "string", packageName)));

		if (null != appEventsLogger) {
			appEventsLogger.logEvent("Logout");
		}

		loginInProgress = false;
		for (IListener item : listeners) {
			item.onLogout();
		}
	}

}
