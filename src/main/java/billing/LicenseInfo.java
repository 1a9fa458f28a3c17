package billing;

/**
 * The license the user holds. licenseSourceType says where it came from (1 none, 2 think store,
 * 3 play pro key, 4 play store; see LicenseNames.getStoreKeyName) and licenseStatus whether it
 * is in force (1 ok, 2 revoked). Subclasses add what their license type needs.
 */
public abstract class LicenseInfo {
    public int licenseSourceType;

    public int licenseStatus;

    public abstract LicenseType getLicenseType();

    public abstract boolean isPro();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LicenseInfo)) {
            return false;
        }
        LicenseInfo other = (LicenseInfo) obj;
        // Only the source and the status are compared, so licenses of different subclasses with
        // equal values are equal.
        return other.licenseSourceType == licenseSourceType && other.licenseStatus == licenseStatus;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal licenses hash alike.
        return 31 * licenseSourceType + licenseStatus;
    }
}
