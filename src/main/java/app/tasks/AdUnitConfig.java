package app.tasks;

/**
 * Ad unit ids for one mediation setup, per ad format. An empty id means that format is not loaded.
 * The app-open unit has a MAX id and an AdMob fallback (a JSON array of AdMob unit ids); disableMax
 * makes the fallback the only app-open source.
 */
public final class AdUnitConfig {
    public final String interstitialAdUnitId;
    public final String nativeUnitId;
    public final String maxAdUnitId;
    /**
     * Holds a JSON array of AdMob unit ids, not a single id.
     */
    public final String admobAdUnitId;
    /**
     * When true, the MAX app-open unit is not used and the AdMob fallback is the only app-open
     * source.
     */
    public final boolean disableMax;

    public AdUnitConfig(String interstitialAdUnitId, String nativeUnitId, String maxAdUnitId,
                        String admobAdUnitId, boolean disableMax) {
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.nativeUnitId = nativeUnitId;
        this.maxAdUnitId = maxAdUnitId;
        this.admobAdUnitId = admobAdUnitId;
        this.disableMax = disableMax;
    }
}
