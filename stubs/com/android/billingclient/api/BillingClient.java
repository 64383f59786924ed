/*
 * Stand-in for Play Billing's com.android.billingclient.api.BillingClient (Play Billing is not
 * served by any registry here). There is no Play store on this machine, so it answers unpaid:
 * - startConnection: the connection is set up (OK) and the client is ready;
 * - queryProductDetailsAsync: details for every product asked, built from the request (id, type);
 * - launchBillingFlow: the purchase screen opens (OK returned) and the person leaves it without
 *   paying: the PurchasesUpdatedListener gets USER_CANCELED with no purchases;
 * - queryPurchasesAsync: no owned purchases;
 * - consumeAsync: OK for the token given.
 * Before the connection is set up, the calls answer SERVICE_DISCONNECTED. Answers come on the
 * main thread, after the current message, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    private static final String TAG = "BillingClient";

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * This stub ignores the context, while the real builder uses it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub always succeeds without binding to any service and never calls
     * onBillingServiceDisconnected. The real client can report setup errors.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * This stub always answers with no purchases, unlike the real client, which returns what the
     * account owns.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        Log.i(TAG, "queryPurchases " + params.getProductType());
        final BillingResult answer = ready ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(answer, Collections.<Purchase>emptyList());
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult answer;
        final List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            answer = result(BillingResponseCode.OK, "");
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        } else {
            answer = disconnected();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, details);
            }
        });
    }

    /**
     * No screen opens here, and every launch ends in USER_CANCELED with a null list. The real
     * client lets the person pay.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        StringBuilder products = new StringBuilder();
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            ProductDetails details = item.getProductDetails();
            products.append(details.getProductId()).append(" (").append(details.getProductType()).append(") ");
        }
        Log.i(TAG, "purchase screen for " + products + "closed without paying");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "The purchase was cancelled: nothing was paid."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * This stub answers OK for any token, even one that was never bought.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer = ready ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }
}
