package ads;

/**
 * One SCAR (Google ads through Unity) load request: the ad unit to load.
 */
public final class AdRequest {
    /**
     * The only input a load needs; it is held as given.
     */
    public final String adUnitId;

    public AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
