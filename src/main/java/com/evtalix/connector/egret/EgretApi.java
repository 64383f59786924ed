/*
 * Wraps one EgretNativeAndroid player behind a lazily created singleton. init stores the activity,
 * creates the player, checks OpenGL ES support, sets its config and registers the default
 * JavaScript callbacks. load then initializes the player with a URL on the UI thread and installs
 * a vertical layout with a black status-bar spacer above the player's frame, resized once layout
 * is measured. onPause and onResume forward to the player, putExternalInterface adds JS-to-native
 * handlers and callExternalInterface makes native-to-JS calls. load, onPause and onResume return
 * early before init; the two interface methods use the player directly.
 */
package com.evtalix.connector.egret;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtalix.connector.util.BackgroundUtil;
import com.evtalix.connector.util.CheckUtil;
import com.evtalix.connector.util.H5GameLog;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretApi {
    private static final String TAG = "EgretApi";

    /**
     * Set by init and used by load, onPause and onResume as their test for whether init has run.
     */
    private Activity activity;

    /**
     * Created in init; putExternalInterface and callExternalInterface use it without a null check,
     * so they need init first.
     */
    private EgretNativeAndroid nativeAndroid;

    private EgretApi() {

    }

    private static EgretApi egretApi;

    /**
     * Creates the single instance on first call, with no locking; EgretActivity first reaches it
     * from onCreate on the main thread.
     */
    public static EgretApi getInstance() {
        if (egretApi == null) {
            egretApi = new EgretApi();
        }
        return egretApi;
    }

    public void init(final Activity activity) {
        this.activity = activity;
        this.nativeAndroid = new EgretNativeAndroid(activity);

        // On failure only a toast is shown; activity and the player stay set, so load and the
        // lifecycle calls still proceed.
        if (!this.nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(activity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置配置信息
         */
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = 30;
        this.nativeAndroid.config.disableNativeRender = true;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 60;
        this.nativeAndroid.config.immersiveMode = true;
        this.nativeAndroid.config.useCutout = true;
        /**
         * 设置对Egret暴露的接口
         */
        this.setDefaultExternalInterfaces();
    }

    /**
     * Called from onCreate on the UI thread, runOnUiThread runs the block at once rather than
     * queuing it.
     */
    public void load(final String url) {
        if (this.activity == null) {
            return;
        }

        if (!CheckUtil.checkLink(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 初始化Native
                 */
                boolean initializeReslut = EgretApi.this.nativeAndroid.initialize(url);
                // If initialization fails nothing replaces the content, so the window background
                // stays visible.
                if (!initializeReslut) {
                    Toast.makeText(EgretApi.this.activity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Vertical root: a black spacer sized to the status bar on top, then the player's
                // frame below it.
                final LinearLayout rootLayout = new LinearLayout(EgretApi.this.activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.setLayoutParams(params);

                // 状态栏占位
                FrameLayout statusSpace = new FrameLayout(EgretApi.this.activity);
                statusSpace.setBackgroundColor(Color.BLACK);

                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        BackgroundUtil.getStatusBarHeight(EgretApi.this.activity)
                );

                rootLayout.addView(statusSpace, statusParams);

                // With weight 1 the player frame takes all the height the spacer leaves over.
                LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f
                );

                rootLayout.addView(EgretApi.this.nativeAndroid.getRootFrameLayout(), webParams);

                EgretApi.this.activity.setContentView(rootLayout);

                // Posted so it runs after a layout pass, when getMeasuredHeight returns a real
                // height instead of zero.
                rootLayout.post(new Runnable() {@Override public void run() {

                    DisplayMetrics display_RealMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(display_RealMetrics);

                    DisplayMetrics display_Metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(display_Metrics);

                    Point subject_size = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(subject_size);

                    Point subject_real_size = new Point();
                    activity.getWindowManager().getDefaultDisplay().getRealSize(subject_real_size);

                    // These four sizes are only logged; only the real metrics height feeds the
                    // check below.
                    H5GameLog.showLogI("EgretApiFullScreen >> real_display_height:" + display_RealMetrics.heightPixels);
                    H5GameLog.showLogI("EgretApiFullScreen >> display_height:" + display_Metrics.heightPixels);
                    H5GameLog.showLogI("EgretApiFullScreen >> subject_height:" + subject_size.y);
                    H5GameLog.showLogI("EgretApiFullScreen >> real_subject_height:" + subject_real_size.y);

                    // 实际高度.
                    int measuredHeight = rootLayout.getMeasuredHeight();
                    H5GameLog.showLogI("EgretApiFullScreen >> measuredHeight:" + measuredHeight);

                    int statusBarHeight = BackgroundUtil.getStatusBarHeight(activity);
                    H5GameLog.showLogI("EgretApiFullScreen >> statusBarHeight:" + statusBarHeight);

                    // Logged only; the navigation bar height plays no part in sizing the spacer.
                    int navigationBarHeight = BackgroundUtil.getNavigationBarHeight(activity);
                    H5GameLog.showLogI("EgretApiFullScreen >> navigationBarHeight:" + navigationBarHeight);

                    // 检查是否为全面屏.
                    if (display_RealMetrics.heightPixels > measuredHeight) {
                        // The height is set on the existing params, and requestLayout below
                        // applies it.
                        statusSpace.getLayoutParams().height = 0;
                    } else {
                        // Reached when the root is at least as tall as the real display, for
                        // example both 2400 pixels, so the spacer keeps the status bar height; a
                        // root of 2256 against 2400 takes the first branch and collapses it to 0.
                        statusSpace.getLayoutParams().height = statusBarHeight;
                    }
                    statusSpace.requestLayout();

                }});

                // Runs before the posted spacer check, which happens after layout.
                H5GameLog.showLogI("EgretApi >> initialize url:" + url);
            }
        });
    }

    /**
     * sendToNative echoes every message back to JavaScript, while the three handlers starting with
     * @ only write state and error messages to the log.
     */
    private void setDefaultExternalInterfaces() {
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                H5GameLog.showLogI(TAG, "Get message: " + message);
                // Replies through sendToJS with a prefix, so a message "hi" comes back as "Get
                // message: hi".
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });
        this.nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                H5GameLog.showLogD(TAG, "Get @onState: " + message);
            }
        });
        this.nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                H5GameLog.showLogE(TAG, "Get @onError: " + message);
            }
        });
        this.nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                H5GameLog.showLogE(TAG, "Get @onJSError: " + message);
            }
        });
    }

    /**
     * Only the activity is checked; init sets it in the same call that creates nativeAndroid.
     */
    public void onPause() {
        if (this.activity == null) {
            return;
        }

        this.nativeAndroid.pause();//暂停引擎tick
    }

    public void onResume() {
        if (this.activity == null) {
            return;
        }

        this.nativeAndroid.resume();//恢复引擎tick
    }

    /**
     * Adds nothing to INativeInterface; it lets callers implement a handler type declared on
     * EgretApi.
     */
    public static interface IEgretInterface extends INativePlayer.INativeInterface {

    }

    /**
     * The wrapper checks egretInterface on every callback, so registering a null handler gives a
     * name that accepts calls and does nothing.
     */
    public void putExternalInterface(final String name, final IEgretInterface egretInterface) {
        H5GameLog.showLogD(TAG, "setExternalInterface >> methodName：" + name);
        this.nativeAndroid.setExternalInterface(name, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (egretInterface != null) {
                    egretInterface.callback(message);
                }
            }
        });
    }

    /**
     * EgretActivity calls this with an empty value when the back key is pressed.
     */
    public void callExternalInterface(final String methodName, final String value) {
        //这里提供给开发者用于调用JS接口
        H5GameLog.showLogD(TAG, "callExternalInterface >> method:" + methodName + "(" + value + ")");
        this.nativeAndroid.callExternalInterface(methodName, value);
    }

}
