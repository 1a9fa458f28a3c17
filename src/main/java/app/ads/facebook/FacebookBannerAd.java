/*
 * Adapts a Facebook banner ad to Google mobile ads mediation, acting both as the mediation banner
 * and as the Facebook ad listener. The load result goes back through loadCallback: on load it
 * hands itself to onSuccess and keeps the returned banner callback, and on error it converts, logs
 * and reports the failure. Click and impression events are forwarded only after that callback has
 * been stored. getView returns whatever adContainer holds at the time it is called.
 */
package app.ads.facebook;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class FacebookBannerAd implements MediationBannerAd, AdListener {

    public MediationBannerAdCallback adCallback;
    public AdView adView;
    public FrameLayout adContainer;

    public final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
            loadCallback;

    public FacebookBannerAd(
            MediationBannerAdConfiguration adConfiguration,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
        this.loadCallback = loadCallback;
    }

    @NonNull
    @Override
    public View getView() {
        return adContainer;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // adCallback is null until onAdLoaded has run, so clicks before a successful load are
        // dropped.
        if (adCallback != null) {
            // A single Facebook click is reported to mediation as three events: a click, then an
            // open, then leaving the application.
            adCallback.reportAdClicked();
            adCallback.onAdOpened();
            adCallback.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adCallback = loadCallback.onSuccess(FacebookBannerAd.this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load leaves adCallback null, so later click and impression events from this
        // instance are ignored.
        com.google.android.gms.ads.AdError error = FacebookMediationAdapter.getAdError(adError);
        Log.w(FacebookMediationAdapter.TAG, error.getMessage());
        loadCallback.onFailure(error);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (adCallback != null) {
            adCallback.reportAdImpression();
        }
    }
}
