/*
 * Adds a period type and purchase and expiry timestamps to a license record, for licenses that are
 * bound to a time span.
 */
package billing;

public abstract class LicenseSubscription extends billing.LicenseInfo {
    public int periodType;

    public long expiryTime;
    public long purchaseTime;

    /**
     * Equal only when the inherited comparison passes and all three added fields match; subclasses
     * then add their own class check.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof billing.LicenseSubscription) {
            billing.LicenseSubscription licenseSubscription = (billing.LicenseSubscription) obj;
            return licenseSubscription.periodType == periodType && licenseSubscription.purchaseTime == purchaseTime && licenseSubscription.expiryTime == expiryTime;
        }
        return false;
    }
}
