/*
 * Stand-in for Play Billing's com.android.billingclient.api.Purchase: a purchase as Google Play
 * reports it, its JSON (originalJson) and the signature of that JSON. The billing client stand-in
 * never makes one (nothing is paid here); tests build one with this constructor and hand it to the
 * app's PurchasesUpdatedListener. The app reads the token ("purchaseToken" in the JSON) and passes
 * the JSON and signature on for verification.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
