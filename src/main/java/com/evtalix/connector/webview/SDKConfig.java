/*
 * Holds static SDK state and works out which game URL the WebView should load. requestGameUrl
 * either clears the stored URL, when the configured game URL equals the debug URL, or fetches a
 * replacement from a remote API on a background thread and saves it in SharedPreferences.
 * getRealGameUrl prefers that stored value and falls back to the bundled resource string.
 * updateMainUrlApi sets a persisted flag, which isMainUrlApi reads, and then starts a fetch.
 */
package com.evtalix.connector.webview;

import android.content.Context;
import android.text.TextUtils;

import com.evtalix.connector.R;
import com.evtalix.connector.util.CheckUtil;
import com.evtalix.connector.util.H5GameLog;
import com.evtalix.connector.util.NetworkUtil;
import com.evtalix.connector.util.SharedPreferencesControl;

import org.json.JSONObject;

public class SDKConfig {

    public static String InitMsg = "";
    public static boolean isInitCallback = false;
    public static boolean isInitSDK = false;
    public static boolean isNeedLogin = false;
    /**
     * This is volatile because the worker thread in requestGameUrl writes it while other threads
     * may read it.
     */
    public static volatile long startTime = System.currentTimeMillis();

    public static final String JavascriptPrefix = "BrateVioSDK";

    public static void requestGameUrl(Context ctx){
        // With a debug build URL, the stored URL is emptied so getRealGameUrl falls back to the
        // resource, and no request is made.
        if(ctx.getResources().getString(R.string.game_url).equals(ctx.getResources().getString(R.string.game_debug_url))){
            SharedPreferencesControl.putString(ctx, SharedPreferencesControl.Config._KEY_GAME_URL, "");
        }else {
            final String requestApi = ctx.getResources().getString(R.string.game_request_main_url_api);
            // An invalid API link is only logged, so no thread starts and startTime keeps its old
            // value.
            if(!CheckUtil.checkLink(requestApi)){
                H5GameLog.showLogI("ERROR -> requestApi:" + requestApi);
            }else {
                // startTime is reset here before the thread starts, so it marks the request start;
                // the worker sets it to 0 once a response parses, which other code can read as
                // "done".
                SDKConfig.startTime = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the main thread because Android forbids
                        // network access on the UI thread.
                        String response = NetworkUtil.sendGetRequest(requestApi);
                        H5GameLog.showLogI("requestGameUrl -> response: " + response);
                        try {
                            // If the response is not JSON or lacks azGameUrl, the catch below
                            // swallows the error, leaving both the stored URL and startTime
                            // unchanged.
                            JSONObject JO = new JSONObject(response);
                            String newGameUrl = JO.getString("azGameUrl");
                            // A returned URL that fails checkLink is not stored, but startTime is
                            // still zeroed.
                            if(CheckUtil.checkLink(newGameUrl)){
                                SharedPreferencesControl.putString(ctx, SharedPreferencesControl.Config._KEY_GAME_URL, newGameUrl);
                            }
                            H5GameLog.showLogI("requestGameUrl -> Load New GameUrl: " + newGameUrl);

                            SDKConfig.startTime = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    public static boolean isMainUrlApi(Context context){
        boolean isMainUrlApi = SharedPreferencesControl.getBoolean(context, SharedPreferencesControl.Config._KEY_IS_MAIN_URL_API, false);
        H5GameLog.showLogI(SDKConfig.JavascriptPrefix +" >> isMainUrlApi:" + isMainUrlApi);
        return isMainUrlApi;
    }

    public static void updateMainUrlApi(Context context){
        // The flag is set to true before the fetch starts and is persisted, so it stays set across
        // launches.
        SharedPreferencesControl.putBoolean(context, SharedPreferencesControl.Config._KEY_IS_MAIN_URL_API, true);
        H5GameLog.showLogI(SDKConfig.JavascriptPrefix +" >> updateMainUrlApi:true");
        requestGameUrl(context);
    }

    public static String getRealGameUrl(Context context){
        String realGameUrl = SharedPreferencesControl.getString(context, SharedPreferencesControl.Config._KEY_GAME_URL, "");
        // An absent or empty stored value both fall back to the resource string.
        if(TextUtils.isEmpty(realGameUrl)){
            realGameUrl = context.getResources().getString(R.string.game_url);
            H5GameLog.showLogI(SDKConfig.JavascriptPrefix +" >> getRealGameUrl getResources realGameUrl:" + realGameUrl);
        }else {
            H5GameLog.showLogI(SDKConfig.JavascriptPrefix +" >> getRealGameUrl SharedPreferences realGameUrl:" + realGameUrl);
        }
        return realGameUrl;
    }

    public static boolean isFirstOnPageFinished = true;
}
