/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConversionListener (AppsFlyer is not
 * served by any registry here): told the install attribution that AppsFlyer's servers work out.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
