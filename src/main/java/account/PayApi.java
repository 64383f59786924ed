/*
 * Talks to the payment back end for purchase checks, order queries, pay state and order creation.
 * Each method builds a JSON params object from the shared GameData (channel, udid and, for the
 * first two, the current user's uid) plus its own call fields. It signs that object with
 * ChannelUtils.buildSign under a service name, then posts a form map with service, appid, data and
 * sign to one endpoint through HttpClient. The reply's state and data objects are copied into a
 * fresh ApiResponse. verifyGooglePay and queryPay catch every exception, while getPayState and
 * getOrder catch only JSONException, so other errors from those two reach the caller.
 */
package account;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.helper.ChannelUtils;
import app.helper.HttpClient;
import model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {

    /**
     * Sends a Google purchase for a server check under service sdk.pay.googleBl4. Purchase data,
     * its signature, price and currency type go into the signed params, while order fields such as
     * extension, productId, gameOrderId and callbackInfo travel beside them in the form map. The
     * suppression covers the one-argument URLDecoder.decode, which uses the platform default
     * charset.
     */
    @SuppressWarnings("deprecation")
    public ApiResponse verifyGooglePay(PayInfo payInfo) {
        // Created before the try so the caller always gets an object; state and data stay as
        // constructed until parsing reaches them.
        ApiResponse result = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;

            String channel = gameData.channel;
            String udid = gameData.udid;
            String uid = gameData.userInfo.getUid();
            String serviceName = "sdk.pay.googleBl4";
            String currencyType = payInfo.getCurrencyType();
            JSONObject params = new JSONObject();
            params.put("channel", channel);
            params.put("udid", udid);
            params.put("uid", uid);
            params.put("price", payInfo.getPrice());
            params.put("currencytype", currencyType);
            params.put("inappPurchaseData", payInfo.getRoleInfo());
            params.put("inappDataSignature", payInfo.getNotifyUrl());

            // The sign is taken from params as they stand at this point, so any field meant to be
            // signed must be put into params before this call.
            String sign = ChannelUtils.buildSign(serviceName, appId, appKey, params);
            Map<String, String> map = new HashMap<>();
            map.put("service", serviceName);
            map.put("appid", appId);
            map.put("extension", payInfo.getExtension());
            map.put("productId", payInfo.getProductId());
            map.put("price", payInfo.getPrice());
            map.put("gameOrderId", payInfo.getGameOrderId());
            map.put("callbackInfo", payInfo.getCallbackInfo().toString());
            map.put("appsFlyerId", gameData.appsFlyerId);
            // The signed params are sent as one JSON string under data, the same object that
            // buildSign received.
            map.put("data", params.toString());
            map.put("sign", sign);
            // The reply body is the return value, so this method waits for the server before going
            // on.
            String response = HttpClient.getInstance().post("https://api.sdk.example/", map);
            LogUtil.e("verifyGooglePay result: " + response);
            // A body that is not JSON throws here and is caught below, leaving state and data
            // unset.
            JSONObject root = new JSONObject(response);
            result.state = root.optJSONObject("state");
            result.data = root.optJSONObject("data");
            // msg is URL-decoded only for the log; result.state keeps the raw text.
            LogUtil.e("msg: " +  URLDecoder.decode(result.state.optString("msg")));
        } catch (Exception e) {
            LogUtil.e("verifyGooglePay result:Exception " + e);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Asks the server about an existing order under sdk.pay.query. Here the orderId goes inside
     * the signed params rather than as a separate form field. Request building, parsing and the
     * catch-all error handling match verifyGooglePay.
     */
    @SuppressWarnings("deprecation")
    public ApiResponse queryPay(String orderId) {
        ApiResponse result = new ApiResponse();
        try {
            GameData gameData = ControlCenter.getInstance().getGameData();
            String appKey = gameData.appKey;
            String appId = gameData.appId;

            String channel = gameData.channel;
            String udid = gameData.udid;
            String uid = gameData.userInfo.getUid();
            String serviceName = "sdk.pay.query";
            JSONObject params = new JSONObject();
            params.put("channel", channel);
            params.put("udid", udid);
            params.put("uid", uid);
            params.put("orderId", orderId);

            String sign = ChannelUtils.buildSign(serviceName, appId, appKey, params);
            Map<String, String> map = new HashMap<>();
            map.put("service", serviceName);
            map.put("appid", appId);
            map.put("data", params.toString());
            map.put("appsFlyerId", gameData.appsFlyerId);
            map.put("sign", sign);
            String response = HttpClient.getInstance().post("https://api.sdk.example/", map);
            LogUtil.e("queryPay result: " + response);
            JSONObject root = new JSONObject(response);
            result.state = root.optJSONObject("state");
            result.data = root.optJSONObject("data");
            LogUtil.e("msg: " +  URLDecoder.decode(result.state.optString("msg")));
        } catch (Exception e) {
            LogUtil.e("queryPay result:Exception " + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests the pay state for a role and product under sdk.pay.getPayState. uid comes from the
     * caller instead of GameData.userInfo, and orderId is sent as the extension field outside the
     * signed params.
     */
    public ApiResponse getPayState(String uid, String price, String serverId, String serverName, String roleId,
                  String roleName, String roleLevel, String productId, String productName, String currencyType, String orderId) {
        ApiResponse result = new ApiResponse();
        // Read outside the try, so an exception here goes straight to the caller.
        GameData gameData = ControlCenter.getInstance().getGameData();
        String channel = gameData.channel;//渠道号
        String appKey = gameData.appKey;
        String appId = gameData.appId;
        String udid = gameData.udid;

        JSONObject params = new JSONObject();
        try {
            params.put("channel", channel);
            params.put("uid",uid);
            params.put("udid", udid);
            params.put("price",price);
            params.put("serverId", serverId);
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("roleLevel", roleLevel);
            params.put("productId", productId);
            params.put("productName", productName);
            params.put("currencytype", currencyType);

            String sign = ChannelUtils.buildSign("sdk.pay.getPayState", appId, appKey, params);
            Map<String, String> map = new HashMap<>();
            map.put("service",  "sdk.pay.getPayState");
            map.put("appid", appId);
            map.put("appsFlyerId", gameData.appsFlyerId);
            map.put("extension", orderId);
            map.put("data", params.toString());
            map.put("sign", sign);
            String response = HttpClient.getInstance().post("https://api.sdk.example/", map);
            // This inner catch exists because decode(String, String) declares
            // UnsupportedEncodingException, which the outer JSONException catch does not handle, and
            // throws IllegalArgumentException on a '%' not followed by two hex digits.
            // The decoding serves only the log; parsing below uses the raw response.
            try {
                LogUtil.e("getPayState result: " + URLDecoder.decode(response,"UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            JSONObject root = new JSONObject(response);
            result.state = root.optJSONObject("state");
            result.data = root.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }
    /**
     * Creates an order under sdk.pay.getOrder with the same role and product fields as
     * getPayState, plus notifyURL in the signed params. orderId again goes in extension, and error
     * handling matches getPayState.
     */
    public ApiResponse getOrder(String uid, String price, String serverId, String serverName, String roleId,
                                String roleName, String roleLevel, String productId, String productName, String currencyType,String notifyurl,String orderId) {
        ApiResponse result = new ApiResponse();
        GameData gameData = ControlCenter.getInstance().getGameData();
        String channel = gameData.channel;//渠道号
        String appKey = gameData.appKey;
        String appId = gameData.appId;
        String udid = gameData.udid;

        JSONObject params = new JSONObject();
        try {
            params.put("channel", channel);
            params.put("uid",uid);
            params.put("udid", udid);
            params.put("price",price);
            params.put("serverId", serverId);
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("roleLevel", roleLevel);
            params.put("productId", productId);
            params.put("productName", productName);
            params.put("currencytype", currencyType);
            params.put("notifyURL", notifyurl);

            String sign = ChannelUtils.buildSign("sdk.pay.getOrder", appId, appKey, params);
            Map<String, String> map = new HashMap<>();
            map.put("service",  "sdk.pay.getOrder");
            map.put("appid", appId);
            map.put("extension", orderId);
            map.put("data", params.toString());
            map.put("appsFlyerId", gameData.appsFlyerId);
            map.put("sign", sign);
            String response = HttpClient.getInstance().post("https://api.sdk.example/", map);
            LogUtil.e("getOrderId result: " + response);
            JSONObject root = new JSONObject(response);
            result.state = root.optJSONObject("state");
            result.data = root.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

}
