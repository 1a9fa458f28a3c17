// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill MaxError through the listener.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.NoFill;

public class MaxNativeAdLoader {
    public final String adUnitId;
    public MaxNativeAdListener listener;
    public MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd(MaxNativeAdView view) {
        NoFill.post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, new NoFill());
            }
        });
    }

    /**
     * Does nothing here; the SDK releases the ad's resources.
     */
    public void destroy(MaxAd ad) {
    }
}
