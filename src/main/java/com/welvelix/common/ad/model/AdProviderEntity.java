package com.welvelix.common.ad.model;

/**
 * Which network an ad provider loads from: vendorName is the network ("admob", "max"),
 * displayName what the ads debug toast shows, adUnitId the unit it loads.
 */
public final class AdProviderEntity {
    public final String vendorName;
    public final String displayName;
    public final String adUnitId;

    public AdProviderEntity(String vendorName, String displayName, String adUnitId) {
        this.vendorName = vendorName;
        this.displayName = displayName;
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        // Example: "Banner", "admob", "u1" gives "Banner (admob, u1)". A null field prints as
        // "null".
        return displayName + " (" + vendorName + ", " + adUnitId + ")";
    }
}
