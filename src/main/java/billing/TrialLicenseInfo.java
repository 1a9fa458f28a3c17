/*
 * Free-tier license that records whether the trial was used. It reports LicenseType.Free, is never
 * pro, and its equality also compares trialUsed.
 */
package billing;

public final class TrialLicenseInfo extends billing.LicenseInfo {
    public boolean trialUsed;

    @Override
    public final LicenseType getLicenseType() {
        return LicenseType.Free;
    }

    @Override
    public final boolean isPro() {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && obj instanceof TrialLicenseInfo && this.trialUsed == ((TrialLicenseInfo) obj).trialUsed;
    }
}
