/*
 * Runs one-time in-app purchases through the Play Billing client and reports the outcomes to
 * ControlCenter. init builds the client with purchasesUpdatedListener and connects. Once setup
 * succeeds, connected turns true and any owned purchases are consumed. startPurchase looks up the
 * product and launches the billing flow on the stored Activity, and the result arrives in
 * purchasesUpdatedListener. Each bought item is then consumed before the cached PayInfo for
 * ControlCenter's current order is filled in, saved and reported. consumePurchaseIfReady does the
 * same for purchases found by queryPurchases, but hands them to verifyPayInfo, which reports nothing.
 */
package platform;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayInfoCache;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 谷歌支付管理类
*/
public  class BillingManager  {
/**
 * Null until init runs; each init call builds a new client that replaces this one.
 */
private BillingClient billingClient;
/**
 * Set by init and used to launch the billing flow, to save the PayInfo cache and to show the
 * disconnect toast.
 */
private Activity activity;

/**
 * Becomes true only when billing setup reports OK; startPurchase refuses to start until then.
 */
private boolean connected = false;
private BillingManager() {

}

/**
 * The holder class loads on the first call, so the single instance is created lazily and only
 * once. The JVM's class-initialization guarantee covers concurrent first calls.
 */
public static BillingManager getInstance() {
return BillingManager.BillingHolder.INSTANCE;
}

private static class BillingHolder {

private static final BillingManager INSTANCE = new BillingManager();
}


// 支付充值
private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
@Override
public void onPurchasesUpdated(@NonNull BillingResult billingResult,
@Nullable List<Purchase> purchases) {
// An OK result with a null list falls through to the last branch and is reported as a failure with
// the debug message.
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
&& purchases != null) {
for (Purchase purchase : purchases) {
handlePurchase(purchase);
}

} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
ControlCenter.getInstance().notifyResult(ReturnCode.COM_PAY_COIN_FAIL,"取消支付");
}else if(billingResult.getResponseCode() ==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
queryPurchases();
}else{
ControlCenter.getInstance().notifyResult(ReturnCode.COM_PAY_COIN_FAIL,billingResult.getDebugMessage());
}


}
};



/**
* 消耗充值
* @param purchase
*/
private void handlePurchase(Purchase purchase) {

// 执行消耗操作
ConsumeParams consumeParams = ConsumeParams.newBuilder()
.setPurchaseToken(purchase.getPurchaseToken())
.build();

// Consumption is asynchronous, and its result is delivered to this listener.
ConsumeResponseListener listener = new ConsumeResponseListener() {
@Override
public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
String signature = "";
// 消耗是否成功
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
LogUtil.e("Purchase finished: " + ", purchase: " + purchase);
// The callback info holds the purchase's original JSON parsed into an object, its signature and
// the debug message. If that JSON does not parse, the catch below only prints the stack trace, and
// neither success nor failure is reported.
JSONObject jsonObject=new JSONObject();
try {
if(purchase==null){
jsonObject.put("inapp_purchase_data","");
}else{
jsonObject.put("inapp_purchase_data",new JSONObject(purchase.getOriginalJson()));
signature = purchase.getSignature();
}
jsonObject.put("inapp_data_signature",signature);
jsonObject.put("message",billingResult.getDebugMessage());
Log.e("launchPurchaseFlow","onIabPurchaseFinished: callbackInfo "+jsonObject.toString());
// The record is looked up by ControlCenter's current order id, not by anything in the purchase. It
// is filled in, marked consumed, re-added and saved to storage before verifyPay runs on its own thread.
PayInfo payInfo= PayInfoCache.getInstance().getPayInfo(ControlCenter.getInstance().getPayload());
payInfo.setCallbackInfo(jsonObject);
payInfo.setRoleInfo(purchase.getOriginalJson());
payInfo.setNotifyUrl(purchase.getSignature());
payInfo.setOrderId(ControlCenter.getInstance().getPayload());
payInfo.setConsumed(true);
PayInfoCache.getInstance().addPayInfo(payInfo);
PayInfoCache.getInstance().savePayInfos(activity);
new Thread(() -> ControlCenter.getInstance().verifyPay(payInfo)).start();
} catch (JSONException e) {
e.printStackTrace();
}


} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
ControlCenter.getInstance().notifyResult(ReturnCode.COM_PAY_COIN_FAIL,"核销取消");
} else {
ControlCenter.getInstance().notifyResult(ReturnCode.COM_PAY_COIN_FAIL,billingResult.getDebugMessage());
}
}
};
// With no client, nothing is consumed and no callback fires.
if (null!=billingClient){
billingClient.consumeAsync(consumeParams, listener);
}

}

private void consumePurchaseIfReady(Purchase purchase) {
// If the client is missing or not connected, the purchase is dropped without a callback. It stays
// owned, so a later queryPurchases returns it again.
if (billingClient == null || !billingClient.isReady()) return;

// 执行消耗操作
ConsumeParams consumeParams = ConsumeParams.newBuilder()
.setPurchaseToken(purchase.getPurchaseToken())
.build();

// Same handling as handlePurchase, except that success goes to verifyPayInfo and a non-OK
// result reports nothing.
ConsumeResponseListener listener = new ConsumeResponseListener() {
@Override
public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
String signature = "";
// 消耗是否成功
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
LogUtil.e("Purchase finished: " + ", purchase: " + purchase);
JSONObject jsonObject=new JSONObject();
try {
if(purchase==null){
jsonObject.put("inapp_purchase_data","");
}else{
jsonObject.put("inapp_purchase_data",new JSONObject(purchase.getOriginalJson()));
signature = purchase.getSignature();
}
jsonObject.put("inapp_data_signature",signature);
jsonObject.put("message",billingResult.getDebugMessage());
Log.e("launchPurchaseFlow","onIabPurchaseFinished: callbackInfo "+jsonObject.toString());
PayInfo payInfo= PayInfoCache.getInstance().getPayInfo(ControlCenter.getInstance().getPayload());
payInfo.setCallbackInfo(jsonObject);
payInfo.setRoleInfo(purchase.getOriginalJson());
payInfo.setNotifyUrl(purchase.getSignature());
payInfo.setOrderId(ControlCenter.getInstance().getPayload());
payInfo.setConsumed(true);
PayInfoCache.getInstance().addPayInfo(payInfo);
PayInfoCache.getInstance().savePayInfos(activity);
new Thread(() -> ControlCenter.getInstance().verifyPayInfo(payInfo)).start();
} catch (JSONException e) {
e.printStackTrace();
}
}
}
};

billingClient.consumeAsync(consumeParams, listener);

}

public void init(Activity activity){
this.activity=activity;
// purchasesUpdatedListener is attached here, so every result of launchBillingFlow arrives there.
billingClient = BillingClient.newBuilder(activity).
setListener(purchasesUpdatedListener)
.enablePendingPurchases()
.build();

if (billingClient == null)
throw new IllegalArgumentException("Please call init(); first!");

// A connection is started only when the new client is not ready. On setup success, connected is
// set and purchases are queried at once, so owned items that were never consumed are consumed now.
if (!billingClient.isReady()) {
billingClient.startConnection(new BillingClientStateListener() {
@Override
public void onBillingSetupFinished(BillingResult billingResult) {
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
connected = true;
LogUtil.d("Setup successful. Querying inventory.");
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
queryPurchases();
}
}
}

@Override
public void onBillingServiceDisconnected() {
// A disconnect only logs and shows a toast.
LogUtil.e("Billing service disconnected");
ControlCenter.getInstance().showToast(activity,"计费服务已断开连接，请检查一下网络是否有误");
}
});
}
}

/**
* 开始内购
* @param skuId 商品ID
* @param orderId 订单ID
*/
public void startPurchase(String skuId, String orderId){
// Fails fast with code -600 and a localized message when setup has not succeeded.
if (!connected) {
ControlCenter.getInstance().notifyResult(ReturnCode.COM_CONSUM_FAIL,uiUtils.getString("com_bratevio_sdk_tip_google_init_failed"));
return;
}
// Both calls are asynchronous, so consuming owned items and looking up the product run
// independently and may finish in either order.
queryPurchases();
queryProductDetails(skuId, orderId);
}

public void queryPurchases() {
if (billingClient != null) {
// The readiness check only logs; the query is sent either way. Each owned purchase is handed to
// consumePurchaseIfReady, which drops it when the client is not ready.
if (!billingClient.isReady()) {
LogUtil.e("queryPurchases: BillingClient is not ready");

}

billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
.setProductType(BillingClient.ProductType.INAPP)
.build(), new PurchasesResponseListener() {
@Override
public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

// An empty list or a non-OK result ends here with no callback.
if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
if (list.size() > 0) {
for (final Purchase item : list) {
consumePurchaseIfReady(item);
}
}
}
}
});


}
}

/**
* ProductType.INAPP ： 定义为一次性商品。
*/
public void queryProductDetails(String itemSkuId, String orderId) {

LogUtil.e(itemSkuId);
// Only the one product id is queried, as a one-time INAPP item.
List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
productList.add(
QueryProductDetailsParams.Product.newBuilder()
.setProductId(itemSkuId)
.setProductType(BillingClient.ProductType.INAPP)
.build());

QueryProductDetailsParams queryProductDetailsParams =
QueryProductDetailsParams.newBuilder()
.setProductList(productList)
.build();
if (null!=billingClient){
billingClient.queryProductDetailsAsync(
queryProductDetailsParams,
new ProductDetailsResponseListener() {
@Override
public void onProductDetailsResponse(@NonNull BillingResult billingResult,
List<ProductDetails> productDetailsList) {
// Only the first returned product is bought; an empty or null list is reported as an invalid
// product id with code -300.
if (null!=productDetailsList &&productDetailsList.size()>0){
// Process the result.
ProductDetails productDetails = productDetailsList.get(0);
List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
new ArrayList<>();
productDetailsParamsList.add(
BillingFlowParams.ProductDetailsParams.newBuilder()
.setProductDetails(productDetails)
.build()
);
BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
.setProductDetailsParamsList(productDetailsParamsList)
.build();

// The flow opens over the Activity given to init, and its result is delivered to
// purchasesUpdatedListener, not here.
billingClient.launchBillingFlow(activity, billingFlowParams);
}else {
ControlCenter.getInstance().notifyResult(ReturnCode.COM_PAY_COIN_FAIL,"商品ID无效");
}

}
}
);
}

}





}
