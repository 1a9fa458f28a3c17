/*
 * Holds a store subscription with its order details and status flags. It always reports ProSubs
 * and is pro regardless of autoRenewing, paused or purchaseStateValid, and equals compares none of
 * the fields declared here.
 */
package billing;

public final class ProLicense extends billing.LicenseSubscription {

    public boolean autoRenewing;
    public String sku;
    public String orderId;

    public boolean inTrial;

    public String purchaseToken;

    /**
     * Whether the store server reported the subscription as active.
     */
    public boolean purchaseStateValid;

    public boolean paused;

    @Override
    public final LicenseType getLicenseType() {
        return LicenseType.ProSubs;
    }

    @Override
    public final boolean isPro() {
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && (obj instanceof ProLicense);
    }
}
