/*
 * Represents a permanent paid license. It always reports ProLifetime and is pro, and its equality
 * adds an exact-class check to the inherited comparison.
 */
package billing;

public final class LifetimeLicenseInfo extends billing.LicenseInfo {
    @Override
    public final LicenseType getLicenseType() {
        return LicenseType.ProLifetime;
    }

    @Override
    public final boolean isPro() {
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && (obj instanceof LifetimeLicenseInfo);
    }
}
