package app.license.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Reads what the purchase handlers need from a Play purchase.
 */
public final class PurchaseUtils {

    private PurchaseUtils() {
    }

    /**
     * The product (sku) a purchase is for, or null when it names none.
     */
    public static String getProductId(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        // Only the first sku is returned when a purchase names several; a null or empty list gives
        // null.
        return skus == null || skus.isEmpty() ? null : skus.get(0);
    }
}
