// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.List;

/**
 * Size matching for mediation adapters.
 */
public final class MediationUtils {
    private MediationUtils() {
    }

    /**
     * The largest candidate that fits inside the requested size, or null when none fits (or no
     * size was requested).
     */
    public static AdSize findClosestSize(Context context, AdSize original, List<AdSize> potentials) {
        if (original == null || potentials == null) {
            return null;
        }
        AdSize best = null;
        for (AdSize candidate : potentials) {
            if (candidate.getWidth() > original.getWidth() || candidate.getHeight() > original.getHeight()) {
                continue;
            }
            if (best == null || candidate.getWidth() * candidate.getHeight() > best.getWidth() * best.getHeight()) {
                best = candidate;
            }
        }
        return best;
    }
}
