/*
 * Carries subscription timing fields but reports LicenseType.Trial and is never pro; equality
 * needs matching inherited fields and this exact class.
 */
package billing;

/**
 * Trial license info.
 */
public final class PeriodicProLicenseInfo extends billing.LicenseSubscription {
    @Override
    public final LicenseType getLicenseType() {
        return LicenseType.Trial;
    }

    @Override
    public final boolean isPro() {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && (obj instanceof PeriodicProLicenseInfo);
    }
}
