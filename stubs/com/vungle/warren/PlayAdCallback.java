// Stand-in for the Vungle ads SDK (com.vungle.warren), which Maven Central does not serve.
// Only the members this app calls. No ad ever plays.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Told about one play of an ad, by placement id.
 */
public interface PlayAdCallback {
    void creativeId(String creativeId);

    void onAdStart(String placementId);

    void onAdViewed(String placementId);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdEnd(String placementId);

    @Deprecated
    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, VungleException exception);
}
