/*
 * Stand-in for Play Billing's com.android.billingclient.api.ProductDetails: a product as the
 * billing client answers it. There is no Play store here, so it is built from the request alone
 * (id and type); the app reads nothing else from it.
 */
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    String getProductId() {
        return productId;
    }

    String getProductType() {
        return productType;
    }
}
