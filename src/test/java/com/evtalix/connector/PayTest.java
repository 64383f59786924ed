/*
 * Drives the SDK's wdPay entry the way the game calls it, through AppDriver against SdkServer, and
 * checks what the game is told back. Each test launches and initialises the app with started(),
 * and most also log in as a visitor with loggedIn(). Before each wdPay the test clears app.calls,
 * so waitForCall only sees replies to that payment. ControlCenter's throttle refuses a second
 * wdPay within ten seconds, so later() moves its lastCallTime back between payments. paid() marks
 * an order paid on the server, a Purchase is pushed into BillingManager's listener, and
 * PayInfoCache plus cache() show whether an order is still saved.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayInfoCache;
import com.bratevio.sdk.inner.platform.ControlCenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import app.pay.PayDialog;
import platform.BillingManager;
import sdkserver.SdkServer;

/** wdPay: throttle and refusals, Google Play (unpaid, and a purchase handed in), the web pay page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Upper bound in milliseconds for every waitForCall and waitUntil here. A wait returns as soon
     * as its call or condition shows up.
     */
    private static final long WAIT = 30000;

    /**
     * wdInital must succeed before any other interface call is made. throttleAndRefusals uses this
     * without logging in, to see the not-logged-in refusal.
     */
    private static AppDriver started() {
        AppDriver app = new AppDriver().launch();
        app.game("wdInital", "");
        assertNotNull(app.waitForCall("BrateVioSDKOnInitSuccess", WAIT));
        return app;
    }

    /**
     * Builds on started() and logs in through the visitor button. The test fails here unless the
     * game receives a login success.
     */
    private static AppDriver loggedIn() {
        AppDriver app = started();
        app.game("wdLogin", "");
        app.tap("bratevio_login_visitor");
        assertNotNull(app.waitForCall("BrateVioSDKOnLoginResultSuccess", WAIT));
        return app;
    }

    /** The game's next call with this name after clearing the calls so far. */
    private static String pay(AppDriver app, String value, String answer) {
        // Clearing first means waitForCall returns the reply to this payment and not one left over
        // from an earlier call with the same name.
        app.calls.clear();
        app.game("wdPay", value);
        return app.waitForCall(answer, WAIT);
    }

    /** Moves the throttle's last wdPay time back, as if that many seconds had passed. */
    private static void later(long seconds) throws Exception {
        // Reads the singleton's private field and writes it back, lowered. For example, later(11)
        // subtracts 11000 ms, so the last wdPay looks 11 seconds old, past the ten-second window.
        Field last = ControlCenter.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(ControlCenter.getInstance(), last.getLong(ControlCenter.getInstance()) - seconds * 1000);
    }

    /** The person pays the web order: no payment service is rebuilt, so the test marks the server's order paid. */
    private static void paid(String orderId) throws Exception {
        // AppDriver.server("orders") is the server's order map keyed by order id. The private
        // status field is set to "1", and the web test then expects a pay success when the page
        // closes.
        Object order = ((Map<?, ?>) AppDriver.server("orders")).get(orderId);
        Field status = order.getClass().getDeclaredField("status");
        status.setAccessible(true);
        status.set(order, "1");
    }

    /**
     * Returns the JSON that PayInfoCache keeps under PAY_INFO_CACHE in data_sdk_preferences.xml,
     * or "" when nothing is stored.
     */
    private static String cache(AppDriver app) {
        return app.activity.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE)
                .getString(PayInfoCache.PAY_INFO_CACHE, "");
    }

    @Test
    public void webPayPaidThenClosedSucceedsClosedUnpaidFails() throws Exception {
        AppDriver app = loggedIn();
        String web = "{\"productId\":\"gems.web.100\",\"price\":\"4.99\",\"currencyType\":\"USD\"}";

        // Clearing here, not in pay(), is needed because the test waits for the PayDialog rather
        // than for a reply call.
        app.calls.clear();
        app.game("wdPay", web);
        // The order id is read only once the dialog is up. The page URL must then be the pay
        // address with exactly that order id.
        assertTrue(app.waitUntil(() -> app.dialog() instanceof PayDialog, WAIT));
        String order = SdkServer.lastOrderId();
        WebView page = (WebView) app.view("com_bratevio_sdk_pay_webview");
        assertEquals("https://api.sdk.example/pay?order_id=" + order, shadowOf(page).getLastLoadedUrl());
        assertTrue(app.view("com_bratevio_sdk_pay_close").isShown());
        paid(order);
        // Because the order was marked paid, closing the page ends in success only. The dialog is
        // gone and the order leaves PayInfoCache.
        app.tap("com_bratevio_sdk_pay_close");
        assertNotNull(app.waitForCall("BrateVioSDKOnPayResultSuccess", WAIT));
        assertNull(app.lastCall("BrateVioSDKOnPayResultFail"));
        assertTrue(!(app.dialog() instanceof PayDialog));
        assertNull(PayInfoCache.getInstance().getPayInfo(order));

        // A second order, closed without paying: failure, and the order stays pending, saved.
        later(11);
        // The later(11) above lets this second wdPay past the throttle.
        app.calls.clear();
        app.game("wdPay", web);
        // The dialog check alone could match too early, so the test also waits until the server's
        // last order id differs from the first order.
        assertTrue(app.waitUntil(() -> app.dialog() instanceof PayDialog
                && !order.equals(SdkServer.lastOrderId()), WAIT));
        String unpaid = SdkServer.lastOrderId();
        app.tap("com_bratevio_sdk_pay_close");
        assertEquals("order not paid", app.waitForCall("BrateVioSDKOnPayResultFail", WAIT));
        assertNull(app.lastCall("BrateVioSDKOnPayResultSuccess"));
        // The cache is an object whose "data" array holds the saved orders. The loop keeps the
        // entry whose orderId is the unpaid order's.
        JSONArray data = new JSONObject(cache(app)).getJSONArray("data");
        JSONObject saved = null;
        for (int i = 0; i < data.length(); i++) {
            if (unpaid.equals(data.getJSONObject(i).getString("orderId"))) {
                saved = data.getJSONObject(i);
            }
        }
        // On failure the message is the whole cache text. payType "2" is what a web-page order is
        // saved with, against "1" for Google Play below.
        assertNotNull(cache(app), saved);
        assertEquals("2", saved.getString("payType"));
        assertEquals("gems.web.100", saved.getString("productId"));
    }

    @Test
    public void googlePlayUnpaidFailsAndAHandedInPurchaseIsVerified() throws Exception {
        AppDriver app = loggedIn();
        String product = "gems.100%"; // the pay state reply echoes it: a '%' with no hex digits after it
        // With no purchase from Google Play the SDK reports the cancel message as a failure. The
        // order is still created on the server and cached with payType "1".
        assertEquals("取消支付", pay(app, "{\"productId\":\"" + product + "\",\"price\":\"0.99\",\"currencyType\":\"USD\"}",
                "BrateVioSDKOnPayResultFail"));
        assertNull(app.lastCall("BrateVioSDKOnPayResultSuccess"));
        String order = SdkServer.lastOrderId();
        PayInfo info = PayInfoCache.getInstance().getPayInfo(order);
        assertEquals("1", info.getPayType());

        // Test only: Google Play reports the purchase of the order's product.
        String json = new JSONObject().put("orderId", "GPA.3300-1111-2222-44444").put("productId", product)
                .put("purchaseToken", "token-" + order).toString();
        // The Purchase is built from the JSON above and a signature string. The listener is taken
        // from BillingManager's private field, so the purchase goes through the same path as one
        // Play delivers.
        Purchase purchase = new Purchase(json, "c2lnbmVkLWJ5LWdvb2dsZQ==");
        Field field = BillingManager.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) field.get(BillingManager.getInstance());
        app.calls.clear();
        // A single purchase with response code OK. The test then waits for the SDK to verify it
        // with the server.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        assertNotNull(app.waitForCall("BrateVioSDKOnPayResultSuccess", WAIT));
        assertNull(app.lastCall("BrateVioSDKOnPayResultFail"));
        // What PayApi sent as inappPurchaseData / inappDataSignature; the server took the purchase.
        assertEquals(json, info.getRoleInfo());
        // The signature is kept both in notifyUrl and in callbackInfo under inapp_data_signature.
        assertEquals("c2lnbmVkLWJ5LWdvb2dsZQ==", info.getNotifyUrl());
        assertEquals("c2lnbmVkLWJ5LWdvb2dsZQ==", info.getCallbackInfo().getString("inapp_data_signature"));
        // Queried afresh from the server: status "2" shows that the server accepted the purchase
        // for this order. Afterwards the order is gone from the in-memory cache and from the saved
        // preferences.
        assertEquals("2", new account.PayApi().queryPay(order).data.getString("status"));
        assertNull(PayInfoCache.getInstance().getPayInfo(order));
        // The saved cache is still a data array, but it no longer names the order. The message
        // shows the cache if this fails.
        assertTrue(cache(app), cache(app).startsWith("{\"data\":[") && !cache(app).contains(order));
    }

    @Test
    public void throttleAndRefusals() throws Exception {
        AppDriver app = started();
        String p = "{\"productId\":\"gems.100\",\"price\":\"0.99\"}";
        // Paying before login fails with the log-in-first message.
        assertEquals("請先登入", pay(app, p, "BrateVioSDKOnPayResultFail"));
        // Within ten seconds: refused.
        assertEquals("操作過於頻繁，請稍後再試", pay(app, p, "BrateVioSDKOnPayConsumFail"));
        assertNull(app.lastCall("BrateVioSDKOnPayResultFail"));

        app.game("wdLogin", "");
        app.tap("bratevio_login_visitor");
        assertNotNull(app.waitForCall("BrateVioSDKOnLoginResultSuccess", WAIT));
        later(11);
        // Records the last order id so the next assertion can show that a payment without
        // productId creates no order.
        String before = SdkServer.lastOrderId();
        assertEquals("productId不能為空", pay(app, "{\"price\":\"0.99\"}", "BrateVioSDKOnPayResultFail"));
        assertEquals(before, SdkServer.lastOrderId());
    }
}
