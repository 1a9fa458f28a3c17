// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill MaxError through the listener.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.NoFill;

public class MaxRewardedAd {
    public final String adUnitId;
    public MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * New each call; the SDK keeps one per unit.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new NoFill());
            }
        });
    }

    public boolean isReady() {
        return false;
    }
}
