package purchase;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The purchases Google Play holds for the user, as read by one query: one-time (in-app) products
 * and subscriptions. Either list may be empty.
 */
public final class PurchaseSnapshot {
    public final List<Purchase> inAppPurchases;

    public final List<Purchase> subsPurchases;

    /**
     * The lists are stored as given, not copied.
     */
    public PurchaseSnapshot(List<Purchase> inAppPurchases, List<Purchase> subsPurchases) {
        this.inAppPurchases = inAppPurchases;
        this.subsPurchases = subsPurchases;
    }
}
