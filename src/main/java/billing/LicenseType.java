/*
 * Lists the license categories with fixed numeric codes; isPro counts only the lifetime and
 * subscription kinds, so Trial, Free and Unknown are not pro.
 */
package billing;

public enum LicenseType {
    Unknown(-1),
    Free(0),
    ProLifetime(1),
    ProSubs(2),
    Trial(3);

    public final int code;

    private LicenseType(int i) {
        this.code = i;
    }
    public static boolean isPro(LicenseType licenseType){
        return licenseType == ProLifetime || licenseType == ProSubs;
    }

}
