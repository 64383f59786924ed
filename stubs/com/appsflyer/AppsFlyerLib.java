/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (AppsFlyer is not served by any
 * registry here). It keeps a per-install id, made once and kept in SharedPreferences
 * ("appsflyer_stand_in", key "uid"), that getAppsFlyerUID returns; and it records each event
 * logEvent is given, in order, readable with getLoggedEvents() (there is no AppsFlyer server to
 * send them to, so no attribution comes back to the conversion listener).
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer_stand_in";
    private static final String KEY_UID = "uid";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One event given to logEvent. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String androidId;
    private String customerUserId;
    private boolean debugLog;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The events logEvent was given so far, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
        }
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        started = true;
        Log.i(TAG, "started with dev key " + devKey + ", install id " + getAppsFlyerUID(context)
                + (conversionListener == null ? "" : "; no attribution service here"));
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /** Push notification data comes in the extras of the activity's Intent. */
    public void sendPushNotificationData(Activity activity) {
        if (debugLog) {
            Log.d(TAG, "push notification data: "
                    + (activity.getIntent() == null ? null : activity.getIntent().getExtras()));
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (AppsFlyerLib.class) {
            String uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_UID, uid).commit();
            }
            return uid;
        }
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LoggedEvent event = new LoggedEvent(eventName,
                eventValues == null ? null : Collections.unmodifiableMap(new HashMap<>(eventValues)));
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        if (debugLog) {
            Log.d(TAG, "event " + event + " (started " + started + ", customer " + customerUserId
                    + ", android id " + androidId + ")");
        }
    }
}
