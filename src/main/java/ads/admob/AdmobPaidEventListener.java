package ads.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.tasks.AdType;

/**
 * Paid-event listener of one AdMob interstitial show: reports the impression's revenue for the
 * scene the ad was shown in. kind tells which provider built it (1: the AdMob interstitial
 * provider, the only one that does).
 */
public final class AdmobPaidEventListener implements OnPaidEventListener {
    public final AdmobInterstitialAdProvider provider;
    public final InterstitialAd interstitialAd;
    public final String scene;
    public final int kind;

    /**
     * One listener per show, so the scene is fixed to the show that built it.
     */
    public AdmobPaidEventListener(AdmobInterstitialAdProvider provider, InterstitialAd interstitialAd,
                                  String scene, int kind) {
        this.provider = provider;
        this.interstitialAd = interstitialAd;
        this.scene = scene;
        this.kind = kind;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // The unit id and response info are read from the ad when the event comes; the record goes
        // to the provider's listeners.
        AdmobImpressionReporter.reportPaidEvent(provider.context, AdType.Interstitial, interstitialAd.getAdUnitId(),
                interstitialAd.getResponseInfo(), adValue, scene, provider.listeners);
    }
}
