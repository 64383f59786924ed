/*
 * Runs a full-screen activity that hosts the Egret game runtime. onCreate prepares the window
 * (splash transition, hidden navigation bar, screen kept on, generated background), then
 * initializes the EgretApi singleton and builds an SDKFunction2 over the content view. It then
 * loads the game URL from SDKConfig and, on Android 13+, asks for notification permission. Resume
 * and pause go to BratevioSDK and EgretApi and take or release the wake lock. The back key goes to
 * the game's JavaScript instead of closing the activity, and destroying the activity ends the
 * whole process.
 */
package com.evtalix.connector;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bratevio.sdk.BratevioSDK;
import com.evtalix.connector.egret.EgretApi;
import com.evtalix.connector.util.AppPackageInfo;
import com.evtalix.connector.util.BackgroundUtil;
import com.evtalix.connector.util.FbKeystoreUtil;
import com.evtalix.connector.util.H5GameLog;
import com.evtalix.connector.webview.SDKConfig;
import com.evtalix.connector.webview.SDKFunction2;

/**
 * Hosts the Egret game runtime full screen; most lifecycle and key events are forwarded to the
 * singletons EgretApi and BratevioSDK.
 */
public class EgretActivity extends AppCompatActivity {

    private final String TAG = "EgretActivity";

    /**
     * Null until onCreate builds it over the android.R.id.content container, which stays the same
     * view after EgretApi.load swaps its children with setContentView.
     */
    public SDKFunction2 sdkFunction2;

    /**
     * Stays null if the power service is missing or keepScreenOn throws, which is why onResume and
     * onPause check it first.
     */
    private PowerManager.WakeLock wakeLock;

    // 声明一个请求发送通知权限的请求
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads and logs the app's package info (name, version, signatures).
        AppPackageInfo.init(this);

        H5GameLog.setDebug(H5GameLog.SHOW_LEVEL_ONLY_LOG);

        FbKeystoreUtil.getKeyHashes(this);

        // Plays the splash_in and splash_out animations for the transition into this activity.
        overridePendingTransition(R.anim.splash_in, R.anim.splash_out);

        // hide navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // keep screen on
        keepScreenOn();

        // set background logo
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), BackgroundUtil.makeBackgroundBitmap(this, false)));

        // init must come before load: load returns at once while EgretApi has no activity, and
        // init creates the native player that load initializes.
        EgretApi.getInstance().init(this);

        View contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        sdkFunction2 = new SDKFunction2(this, contentView);

        String gameUrl = SDKConfig.getRealGameUrl(this);
        // load does nothing when CheckUtil.checkLink rejects this URL, and the activity then shows
        // only the background bitmap.
        EgretApi.getInstance().load(gameUrl);

        SDKConfig.updateMainUrlApi(this);

        H5GameLog.showLogI("EgretActivity onCreate >> load gameUrl:" + gameUrl);

        askNotificationPermission();
    }

    /**
     * The result callback of the launcher is empty, so a denial or grant changes nothing in this
     * activity.
     */
    private void askNotificationPermission() {
        // This is only necessary for API 33+ (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 只有在不需要展示权限说明时才请求
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Uses both the window flag and a full wake lock; any exception is printed and swallowed,
     * which can leave wakeLock null.
     */
    private void keepScreenOn() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // The lock is released in onPause and taken again in onResume, so it is held only
                // while the game is in front.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // BratevioSDK hears of the resume before the superclass call, while EgretApi resumes the
        // engine after it.
        BratevioSDK.getInstance().onActivityResume();
        super.onResume();
        EgretApi.getInstance().onResume();
        // On the first resume the lock taken in onCreate is still held, so the isHeld test stops a
        // second acquire on the same lock.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        BratevioSDK.getInstance().onActivityPause();
        super.onPause();
        EgretApi.getInstance().onPause();
        // Releasing only when held keeps each acquire matched by one release across repeated pause
        // and resume cycles.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        BratevioSDK.getInstance().onActivityDestroy();
        super.onDestroy();

        // Killing the process after SDK and superclass teardown means static singletons such as
        // EgretApi never outlive this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BratevioSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Left empty so the framework's back handling never finishes the activity; onKeyDown routes
     * the back key to the game.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends an empty value to the game's BrateVioSDKOnBackPressed handler, and returning
            // true stops super.onKeyDown from handling the key.
            EgretApi.getInstance().callExternalInterface("BrateVioSDKOnBackPressed", "");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System UI flags can be cleared while the window is unfocused, so they are set again each
        // time focus returns.
        if (hasFocus) {
            hideSystemUi(getWindow());
        }
    }

    /**
     * Unlike the flags set in onCreate, these add IMMERSIVE_STICKY, so bars revealed by a swipe
     * hide again, and LAYOUT_STABLE; a null window is ignored.
     */
    private void hideSystemUi(Window window) {
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
