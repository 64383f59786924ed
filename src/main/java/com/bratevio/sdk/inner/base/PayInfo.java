/*
 * Mutable record of one purchase order, filled through setters and read back by getters;
 * PayInfoCache keys these records by orderId and writes them to preferences. Every String field
 * starts non-null (price "0", payType "1", the rest empty), so a new order can be written out
 * without null checks. callbackInfo starts empty and consumed starts false.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONObject;

/**
 * 支付订单信息
 */
public class PayInfo {
    /**
     * These payment-channel constants are ints, while payType is stored as a String, so comparing
     * the two needs a conversion.
     */
    public static final int GOOGLE_PAY = 0;
    public static final int WEB_PAY = 1;

    private String uid = "";
    /**
     * The amount is kept as text exactly as the caller formats it, and no arithmetic is done on it
     * here.
     */
    private String price = "0";//支付金额
    private String gameOrderId = "";
    private String orderId = "";
    private String productId = "";
    private String currencyType = "";
    private String payType = "1";//付款类型
    private String extension = "";
    private String roleInfo = "";
    private String notifyUrl ="";
    /**
     * Starts empty until setCallbackInfo is called.
     */
    private JSONObject callbackInfo = new JSONObject();
    /**
     * PayInfoCache saves this flag under the key isConsumed.
     */
    private boolean consumed;

    public JSONObject getCallbackInfo() {
        return callbackInfo;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setCallbackInfo(JSONObject callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getRoleInfo() {
        return roleInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public String toString() {
        // Builds a JSON-shaped string by concatenation. callbackInfo is wrapped in quotes as text
        // and prints "null" when unset. roleInfo, notifyUrl and consumed are not included.
        return "{" +
                "\"uid\":\"" + uid + '\"' +
                ",\"price\":\"" + price + '\"' +
                ",\"gameOrderId\":\"" + gameOrderId + '\"' +
                ",\"orderId\":\"" + orderId + '\"' +
                ",\"productId\":\"" + productId + '\"' +
                ",\"payType\":\"" + payType + '\"' +
                ",\"currencyType\":\"" + currencyType + '\"' +
                ",\"callbackInfo\":\"" + callbackInfo + '\"' +
                ",\"extension\":\"" + extension + '\"' +
                '}';
    }
}
