/*
 * The outcome of a verified purchase. ControlCenter.verifyPay copies it from the PayInfo of the
 * order, sets send when the server answered isSend = 1, and hands it to onPaySuccess and on to the
 * listeners. Every String field starts as an empty string.
 */
package com.bratevio.sdk.inner.base;

public class PayResult {
    private String uid = "";
    private String price = "";
    private String productId = "";
    private String orderId = "";
    private String payType = "";
    private String currencyType = "";
    private String extension = "";
    /**
     * True only when the server marked the order for the revenue event (isSend = 1).
     */
    private boolean send;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    @Override
    public String toString() {
        return "{" +
                "\"uid\":\"" + uid + '\"' +
                ",\"price\":\"" + price + '\"' +
                ",\"productId\":\"" + productId + '\"' +
                ",\"orderId\":\"" + orderId + '\"' +
                ",\"payType\":\"" + payType + '\"' +
                ",\"currencyType\":\"" + currencyType + '\"' +
                ",\"extension\":\"" + extension + '\"' +
                ",\"send\":" + send +
                '}';
    }
}
