/*
 * Runnable that reports one purchase to the store server through the tracker's StoreApiClient.
 * When the server returns a track id, it marks the purchase as tracked in the tracker's
 * preferences. The call blocks on the network, so the task belongs off the main thread. Store and
 * network failures are logged and swallowed, and the listener is only checked for null to decide
 * whether to log an extra debug or error line.
 */
package app.license;

import app.license.exception.StoreException;

import android.content.Context;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.io.IOException;

import license.purchase.NoOpLicenseCallback;

/**
 * A task that sends purchase information to the store server.
 */
public final class PurchaseTrackTask implements Runnable {
    /**
     * Sent as "pay_method"; a value of 0 makes trackPurchase return false without sending a
     * request.
     */
    public final int purchaseType;

    public final String orderId;

    public final String payKey;

    public final String email;

    public final PurchaseTracker tracker;

    public final PurchaseTracker.PurchaseTrackListener listener;

    public PurchaseTrackTask(PurchaseTracker tracker, int purchaseType, String orderId, String payKey, NoOpLicenseCallback listener) {
        this.tracker = tracker;
        this.purchaseType = purchaseType;
        this.orderId = orderId;
        this.payKey = payKey;
        // This constructor always leaves email null.
        this.email = null;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final PurchaseTracker.PurchaseTrackListener listener = this.listener;
        final PurchaseTracker tracker = this.tracker;
        try {
            final StoreApiClient storeApiClient = tracker.storeApiClient;
            final Context context = tracker.context;
            final int purchaseType = this.purchaseType;
            final String orderId = this.orderId;
            final String payKey = this.payKey;
            final String email = this.email;
            // The advertising id is fetched inside the task, so this lookup also runs on the
            // task's thread rather than the caller's.
            final String adid = AdvertisingIds.fetchAdvertisingId(context);
            if (storeApiClient.trackPurchase(purchaseType, orderId, payKey, email, adid)) {
                // Set only when a non-empty track id comes back. A false return (an empty id, type
                // 0 or an empty track id) leaves the flag untouched, though the success line below
                // is still logged.
                tracker.prefs.putBoolean(context, "is_user_purchase_tracked", true);
            }
            if(null != listener) {
                LicenseUpgradePresenter.LOGGER.logDebugText("==> Track user purchase success");
            }
        } catch (StoreException e) {
            PurchaseTracker.LOGGER.logError("Failed to track purchase with error ", e);
            if(null != listener) {
                LicenseUpgradePresenter.LOGGER.logError("==> Track user purchase failed", null);
            }
        } catch (IOException e) {
            PurchaseTracker.LOGGER.logError("failed to track purchase for network io error ", e);
            if(null != listener) {
                LicenseUpgradePresenter.LOGGER.logError("==> Track user purchase failed", null);
            }
        }
    }
}
