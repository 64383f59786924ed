/*
 * Gates Android logcat output and centred toasts behind two static switches set by setDebug, both
 * off at start. Every level method funnels into showLog, which builds the tag and picks the Log
 * call by priority. Toast logs its text at info level before checking the toast switch, and posts
 * to the main looper when called off the main thread.
 */
package com.evtalix.connector.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Log日志篇
 */
public class H5GameLog {
    private static final String TAG_LOG = "H5GAME-";
    /**
     * The switches are plain statics without synchronization; setDebug writes them and every log
     * or toast call reads them.
     */
    private static boolean SHOW_LOG_STATE = false;
    private static boolean SHOW_TOAST_STATE = false;
    public static final int SHOW_LEVEL_ALL_CLOSE = 0;
    public static final int SHOW_LEVEL_ONLY_LOG = 1;
    public static final int SHOW_LEVEL_ALL_SHOW = 2;

    /**
     * Levels act as thresholds: 2 or above enables logs and toasts, 1 enables logs only, and
     * anything lower, negatives included, disables both.
     */
    public static void setDebug( int showLevel ){
        if ( showLevel >= SHOW_LEVEL_ALL_SHOW){
            SHOW_TOAST_STATE = true;
            SHOW_LOG_STATE = true;
        }else if ( showLevel >= SHOW_LEVEL_ONLY_LOG ){
            SHOW_TOAST_STATE = false;
            SHOW_LOG_STATE = true;
        }else{
            SHOW_TOAST_STATE = false;
            SHOW_LOG_STATE = false;
        }
    }

    public static void setDebug( boolean isDebug ){
        SHOW_TOAST_STATE = isDebug;
        SHOW_LOG_STATE = isDebug;
    }


    public static void showLogV( String message ){
        showLogV(null, message);
    }
    public static void showLogV( String className, String message ){
        showLog( Log.VERBOSE, className, message);
    }

    public static void showLogD( String message ){
        showLogD(null, message);
    }
    public static void showLogD( String className, String message ){
        showLog( Log.DEBUG, className, message);
    }

    public static void showLogI( String message ){
        showLogI(null, message);
    }
    public static void showLogI( String className, String message ){
        showLog( Log.INFO, className, message);
    }

    public static void showLogW( String message ){
        showLogW(null, message);
    }
    public static void showLogW( String className, String message ){
        showLog( Log.WARN, className, message);
    }

    public static void showLogE( String message ){
        showLogE(null, message);
    }
    public static void showLogE( String className, String message ){
        showLog( Log.ERROR, className, message);
    }


    protected static void showLog( int priority, String className, String message ){
        if (!SHOW_LOG_STATE) return;

        // Example: with no class name the tag is "H5GAME-BrateVioSDK"; with "Net" it is
        // "H5GAME-_Net" and the message gains a "Net : " prefix.
        String tag = "BrateVioSDK";
        if ( !TextUtils.isEmpty(className) ){
            tag = "_" + className;
            message = className + " : " + message;
        }
        tag = TAG_LOG + tag;
        // A priority that matches no case logs nothing.
        switch ( priority ){
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.ASSERT:
                Log.wtf(tag, message);
                break;
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
        }
    }














    public static void Toast(Context context, String msg){
        Toast(context, msg, false);
    }

    public static void Toast(Context context, String msg, boolean longToast ) {
        // Logged first, so the text reaches logcat when logs are on even if toasts are off.
        showLogI("Toast:"+ msg);

        if (!SHOW_TOAST_STATE) return;

        if (isMainThread()) {
            Toast toast = Toast.makeText(context, msg, ( longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT ) );
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // A Toast needs a Looper, so a background thread hands it to the main thread and
            // returns at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, msg, ( longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT ) );
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }
    /**
     * Threads without a looper get null here and count as background threads.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
