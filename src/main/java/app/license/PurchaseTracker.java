package app.license;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.license.exception.StoreException;
import asynctask.BackgroundTask;
import billing.BillingPeriod;
import billing.OneTimeProduct;
import billing.ProLicense;
import billing.Product;
import billing.SubscriptionProduct;

/**
 * Keeps the user's Play orders ("license_purchase" preferences) and asks the store server about
 * them: whether a one-time (lifetime) purchase is active and which subscription license a purchase
 * token gives. Also reads the configured product list entries.
 */
public final class PurchaseTracker {
    public static final ThLogger LOGGER = new ThLogger("PurchaseTracker");

    /**
     * volatile for the double-checked locking in getInstance; only the application context is
     * held, so no activity leaks.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile PurchaseTracker instance;

    public final Context context;

    public final PrefsStore prefs;

    public final StoreApiClient storeApiClient;

    public PurchaseTracker(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new PrefsStore("license_purchase");
        this.storeApiClient = StoreApiClient.getInstance(this.context);
    }

    public static PurchaseTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (PurchaseTracker.class) {
                if (instance == null) {
                    instance = new PurchaseTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * One entry of a configured product list, e.g. {"iab_item_type": "subs", "product_item_id":
     * "x.subscription_1y", "subscription_period": "1y", "support_free_trial": true,
     * "free_trial_days": 3, "discount_percent": 0.65}. "subs" gives a subscription, any other type
     * a one-time product. The discount is kept in the product's price field.
     *
     * @return null when the id is missing, or a subscription has no readable period
     */
    @Nullable
    public static Product parseProductItem(JSONObject json) throws JSONException {
        // The fallback is null, so a missing key gives null and the entry is dropped.
        String sku = json.optString("product_item_id", null);
        if (sku == null || sku.isEmpty()) {
            LOGGER.logError("product_item_id is missing: " + json, null);
            return null;
        }
        // A missing or non-numeric discount reads as 0.
        double discountPercent = json.optDouble("discount_percent", 0);
        // getString throws JSONException when iab_item_type is missing, unlike the opt reads; the
        // type is compared ignoring case.
        if ("subs".equalsIgnoreCase(json.getString("iab_item_type"))) {
            // A missing period passes null to parse; any null result drops the entry.
            BillingPeriod period = BillingPeriod.parse(json.optString("subscription_period", null));
            if (period == null) {
                LOGGER.logError("subscription_period is invalid: " + json, null);
                return null;
            }
            SubscriptionProduct product = new SubscriptionProduct(sku, period, discountPercent);
            // Without these keys the product has no free trial and 0 trial days.
            product.hasFreeTrial = json.optBoolean("support_free_trial", false);
            product.freeTrialDays = json.optInt("free_trial_days", 0);
            return product;
        }
        // Any type other than "subs" gives a one-time product.
        return new OneTimeProduct(sku, discountPercent);
    }

    /**
     * Marker of the listeners handed to a purchase-tracking task.
     */
    public interface PurchaseTrackListener {
    }

    /**
     * Told whether the store server holds a one-time purchase as active.
     */
    public interface Callback {
        /**
         * @param result null when the server refused or could not be reached
         */
        void onLifetimeQueried(@Nullable StoreApiClient.SubscriptionQueryResult result);
    }

    /**
     * Told which license the store server gives a subscription purchase.
     */
    public interface Listener {
        /**
         * @param license null when the server refused or could not be reached
         */
        void onSubscriptionQueried(@Nullable ProLicense license);
    }

    /**
     * Asks the store server whether a one-time purchase is active.
     */
    public static final class OrderTrackTask extends BackgroundTask<Void, Void, StoreApiClient.SubscriptionQueryResult> {
        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String packageName;
        public final String productId;
        public final String purchaseToken;
        public final Callback callback;

        public OrderTrackTask(Context context, String packageName, String productId, String purchaseToken, Callback callback) {
            this.context = context.getApplicationContext();
            this.packageName = packageName;
            this.productId = productId;
            this.purchaseToken = purchaseToken;
            this.callback = callback;
        }

        @Override
        public StoreApiClient.SubscriptionQueryResult runInBackground(Void... params) {
            try {
                // A StoreException becomes a null result, so onPostRun still tells the callback.
                return StoreApiClient.getInstance(context).queryLifetimePurchase(packageName, productId, purchaseToken);
            } catch (StoreException e) {
                LOGGER.logError("Failed to query the one-time purchase", e);
                return null;
            }
        }

        @Override
        public void onPostRun(StoreApiClient.SubscriptionQueryResult result) {
            // The callback is optional; without it the result is dropped.
            if (callback != null) {
                callback.onLifetimeQueried(result);
            }
        }
    }

    /**
     * Asks the store server for the license of a subscription purchase.
     */
    public static final class SubsTrackTask extends BackgroundTask<Void, Void, ProLicense> {
        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String packageName;
        public final String productId;
        public final String purchaseToken;
        /**
         * Not final and not in the constructor: set it before the task runs, or the result is
         * dropped.
         */
        public Listener listener;

        public SubsTrackTask(Context context, String packageName, String productId, String purchaseToken) {
            this.context = context.getApplicationContext();
            this.packageName = packageName;
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }

        @Override
        public ProLicense runInBackground(Void... params) {
            try {
                // An IOException from either call ends the query with a null license, the same as
                // a store refusal.
                String adid = AdvertisingIds.fetchAdvertisingId(context);
                return StoreApiClient.getInstance(context).querySubscription(packageName, productId, purchaseToken, adid);
            } catch (StoreException | IOException e) {
                LOGGER.logError("Failed to query the subscription", e);
                return null;
            }
        }

        @Override
        public void onPostRun(ProLicense license) {
            if (listener != null) {
                listener.onSubscriptionQueried(license);
            }
        }
    }
}
