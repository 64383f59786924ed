/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger. There is no Facebook
 * analytics service here: each event is written to the log with the app id it belongs to.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, applicationId + ": " + eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, applicationId + ": purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
