/*
 * Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener: told the
 * outcome of a purchase screen, with the purchases made (null when none).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
