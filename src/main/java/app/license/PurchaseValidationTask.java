/*
 * Checks one completed purchase and reports it. The signed JSON is verified against the app public
 * key held by the dispatcher: a bad signature goes to onError with the request code, and a good
 * one goes to onPurchased. For an order without a stored track time, it then sends two revenue
 * analytics events priced from the dispatcher's sku details map and records the order in shared
 * preferences. It also starts a background task for the purchase token on a new thread. A null
 * purchase is reported as error 6.
 */
package app.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.CommonHelpers;
import app.tasks.DispatchTask;
import purchase.PurchaseSignatureVerifier;
import analytics.Analytics;
import billing.ProductPurchase;

public final class PurchaseValidationTask implements Runnable {
    public final MessageDispatcher helper;
    public final Purchase purchase;
    public final MessageDispatcher.PurchaseListener listener;
    public final int requestCode;

    public PurchaseValidationTask(MessageDispatcher helper, Purchase purchase, MessageDispatcher.PurchaseListener listener, int requestCode) {
        this.helper = helper;
        this.purchase = purchase;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        MessageDispatcher helper = this.helper;
        Purchase purchase = this.purchase;
        MessageDispatcher.PurchaseListener listener = this.listener;
        boolean signatureVerified = false;
        if (purchase != null) {
            String signedData = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            String base64PublicKey = (String) helper.config.publicKey;
            // An empty key is a setup error, so this throws instead of reporting to the listener.
            if (TextUtils.isEmpty(base64PublicKey)) {
                throw new RuntimeException("Your app's public key is invalid");
            }

            try {
                signatureVerified = PurchaseSignatureVerifier.verify(base64PublicKey, signedData, signature);
            } catch (IOException e) {
                Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            }
            if (!signatureVerified) {
                String msg = "Got a purchase: " + purchase + "; but signature is bad. Skipping...";
                MessageDispatcher.LOG.logError(msg, null);
                listener.onError(requestCode);
            } else {
                listener.onPurchased(purchase);

                String orderId = purchase.getOrderId();

                Context context = helper.appContext;
                SharedPreferences preferences = context.getSharedPreferences("purchase_track_history_config", 0);
                // The preference file maps an order id to the time its events were sent; 0 means
                // not yet tracked, which keeps the events below to one send per order.
                long lastTrackTime = preferences == null ? 0L : preferences.getLong(orderId, 0);
                if (lastTrackTime <= 0) {
                    List<String> skuList = purchase.getSkus();
                    if (!CollectionUtils.isEmpty(skuList)) {
                        HashMap<String, ProductPurchase.PlaySkuDetailInfo> map = helper.skuDetailsMap;
                        if (!map.isEmpty()) {
                            // Only the first sku of the purchase is priced; a purchase whose sku
                            // is missing from the map sends no events.
                            String skuName = skuList.get(0);
                            ProductPurchase.PlaySkuDetailInfo detailInfo = map.get(skuName);
                            if (detailInfo != null) {
                                @NonNull
                                ProductPurchase.PriceInfo priceInfo = detailInfo.priceInfo;
                                double price = priceInfo.price;
                                SkuDetails skuDetails = detailInfo.skuDetails;
                                String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                                // A non-empty free-trial period marks the purchase as a trial and
                                // is also added to the events.
                                boolean isFreeTrial = !TextUtils.isEmpty(freeTrialPeriod);
                                if (isFreeTrial) {
                                    if (LicenseChecker.isAdIdReady()) {
                                        LicenseChecker.adIdFetcher.getClass();
                                    }
                                }

                                String billingId = priceInfo.currencyCode;
                                String billingType = skuDetails.getType();
                                // Both events carry the same map: the currency code and price from
                                // the cached PriceInfo, the Play product type, the trial flag and
                                // the sku.
                                HashMap eventParams = CommonHelpers.singletonMap("currency", billingId);
                                eventParams.put("value", price);

                                eventParams.put("type", "");

                                eventParams.put("", billingType);
                                eventParams.put("is_free_trial", isFreeTrial);

                                eventParams.put("product_id", skuName);

                                if (isFreeTrial) {
                                    eventParams.put("free_trial_period", freeTrialPeriod);
                                }

                                Analytics.getInstance().trackEvent("iap_purchase_estimate", eventParams);
                                Analytics.getInstance().trackEvent("th_revenue_estimate", eventParams);
                                // Stored after the events are sent, so a later validation of the
                                // same order skips them.
                                long trackTime = System.currentTimeMillis();

                                SharedPreferences preference = context.getSharedPreferences("purchase_track_history_config", 0);
                                SharedPreferences.Editor mEditor = preference == null ? null : preference.edit();
                                if (mEditor != null) {
                                    mEditor.putLong(orderId, trackTime);
                                    mEditor.apply();
                                }
                            }
                        }
                    }

                    // This runs whenever the order had no stored time, even when no events were
                    // sent. Since the time is only written after events, such an order is handed
                    // on again each time it is validated.
                    String token = purchase.getPurchaseToken();
                    // Acknowledges the new purchase, so Play does not refund it.
                    ArrayList<String> tokens = new ArrayList<>();
                    tokens.add(token);
                    (new Thread(new DispatchTask(24, helper, tokens))).start();
                }
            }
        } else {
            listener.onError(6);
        }
    }
}
