package com.welvelix.common.ad.model;

/**
 * The outcome of one attempt to show an ad: whether it was shown, and what the provider reported
 * about the shown ad.
 */
public final class AdShowResult {
    /**
     * This defaults to false, so a result that is never filled in reads as not shown.
     */
    public boolean shown = false;
    public String extraData;
}
