/*
 * Stand-in for Play Billing's com.android.billingclient.api.ConsumeResponseListener: the answer of
 * consumeAsync, with the purchase token consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
