/*
 * Process-wide in-memory store of PayInfo orders keyed by order id, with a method that writes all
 * of them as JSON into the SDK's private SharedPreferences. The holder-class idiom creates the
 * single instance lazily, and thread-safely, on the first getInstance call. Callers add an order,
 * look it up by id, remove it when it is done and call savePayInfos to persist the current set.
 */
package com.bratevio.sdk.inner.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoCache {
    public static final String PAY_INFO_CACHE = "pay_info_cache";
    int maxCacheSize = 5;
    /**
     * Keyed by PayInfo.getOrderId(), so adding a second order with the same id replaces the first;
     * because this is a HashMap, the saved array does not follow insertion order.
     */
    private HashMap<String, PayInfo> payInfos = new HashMap<String, PayInfo>();

    private PayInfoCache() {
    }

    public static PayInfoCache getInstance() {
        return PayInfoCache.Holder.instance;
    }

    public PayInfo getPayInfo(String orderId) {
        return payInfos.get(orderId);
    }

    /**
     * Writes {"data":[...]} with one object per cached order and overwrites the whole earlier
     * value under PAY_INFO_CACHE; an empty cache saves an empty array. If a JSONException is
     * thrown, it is printed and the commit is skipped.
     */
    public void savePayInfos(Context context) {
        JSONObject payInfosObj = new JSONObject();
        JSONArray payInfosArray = new JSONArray();
        try {

            for (String id : payInfos.keySet()) {
                PayInfo p = payInfos.get(id);
                JSONObject payInfoObj = new JSONObject();
                payInfoObj.put("uid", p.getUid())
                        .put("price", p.getPrice())
                        .put("gameOrderId", p.getGameOrderId())
                        .put("orderId", p.getOrderId())
                        .put("productId", p.getProductId())
                        .put("payType", p.getPayType())
                        .put("currencyType", p.getCurrencyType())
                        .put("extension", p.getExtension())
                        .put("isConsumed", p.isConsumed())
                        .put("callbackInfo", p.getCallbackInfo());
                Log.e("PayInfoCache","saveCachePayInfos: payInfoObj"+payInfoObj.toString());
                payInfosArray.put(payInfoObj);
            }

            Log.e("PayInfoCache","saveCachePayInfos: payInfosArray"+payInfosArray.toString());
            payInfosObj.put("data", payInfosArray);
            Log.e("PayInfoCache","saveCachePayInfos: payInfosObj"+payInfosObj.toString());

            SharedPreferences.Editor editor = context.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE).edit();
            editor.putString(PAY_INFO_CACHE, payInfosObj.toString());
            // commit writes synchronously and returns only once storage has finished.
            editor.commit();

            Log.e("PayInfoCache","saveCachePayInfos: mPayInfos"+payInfos.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null order is ignored; an order whose id is null is stored under the null key, which
     * HashMap allows.
     */
    public void addPayInfo(PayInfo info) {
        if (info == null)
            return;
        payInfos.put(info.getOrderId(), info);
    }

    public void removePayInfo(String orderId) {
        payInfos.remove(orderId);
    }

    private static class Holder {
        private static final PayInfoCache instance = new PayInfoCache();
    }
}
