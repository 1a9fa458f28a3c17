package ads.admob;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import app.ads.MaxIlrdReporter;
import app.ads.MaxInterstitialProvider;
import app.tasks.AdType;

/**
 * Revenue listener of one MAX interstitial show: reports the impression's revenue for the scene it
 * was shown in.
 */
public final class InterstitialRevenueListener implements MaxAdRevenueListener {
    public final MaxInterstitialProvider provider;
    public final Activity activity;
    public final String scene;

    /**
     * Built for each show, so the revenue is reported under the scene that this show used.
     */
    public InterstitialRevenueListener(MaxInterstitialProvider provider, Activity activity, String scene) {
        this.provider = provider;
        this.activity = activity;
        this.scene = scene;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The activity given at show time is the reporting context.
        MaxIlrdReporter.reportMaxIlrd(activity, AdType.Interstitial, ad, scene, provider.hub);
    }
}
