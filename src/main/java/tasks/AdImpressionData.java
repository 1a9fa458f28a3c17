package tasks;

import app.tasks.AdType;

/**
 * One impression-level revenue record (ILRD) as the ad providers report it: who reported it, the
 * serving network and unit, the format, the revenue and the scene it was shown in. platform (the
 * mediation, e.g. "max") and currency are filled in by whoever knows them; senders treat null as
 * their own defaults.
 */
public final class AdImpressionData {
    public final String reportFrom;
    public final String id;
    public final String countryCode;
    public final String source;
    public final String adUnitId;
    public final String placementId;
    public final AdType format;
    /**
     * The amount is in currency; when currency is null, each sender applies its own default.
     */
    public final double revenue;
    public final String precision;
    public final String scene;
    /**
     * These two are not final, unlike the rest, so they can be filled in after construction; null
     * means the sender's default.
     */
    public String platform;
    public String currency;

    public AdImpressionData(String reportFrom, String id, String countryCode, String source,
                            String adUnitId, String placementId, AdType format, double revenue,
                            String precision, String scene) {
        this.reportFrom = reportFrom;
        this.id = id;
        this.countryCode = countryCode;
        this.source = source;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.format = format;
        this.revenue = revenue;
        this.precision = precision;
        this.scene = scene;
    }
}
