/*
 * Holds an optional observer; the ad id counts as ready once it is set.
 */
package app.license;

public final class LicenseChecker {
    public static AdIdObserver adIdFetcher;

    public static boolean isAdIdReady() {
        return adIdFetcher != null;
    }

    public interface AdIdObserver {

    }
}
