/*
 * Wraps one Google Mobile Ads interstitial load. load picks the ad request and starts the load for
 * the ad unit named in request. A loaded ad is kept in interstitialAd and reported to the
 * callback, while a failure's code and message go to errorHandler.
 */
package scarads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import ads.AdLoadCallback;
import ads.AdRequest;
import adcache.AdCacheEntry;

/**
 * Loads one Google interstitial for Unity: with the request prepared for the ad unit when there is
 * one, otherwise with a plain request. A failed load goes to the error handler.
 */
public final class ScarInterstitialLoader {
    public final Context context;
    public final AdCacheEntry entry;
    public final AdRequest request;
    public final c_2 errorHandler;
    public final ScarInterstitialAdHandler adHandler;
    /**
     * Null until a load succeeds; it is set before callback.onAdLoaded runs, so the callback can
     * already read it.
     */
    public InterstitialAd interstitialAd;

    public ScarInterstitialLoader(Context context, AdCacheEntry entry, AdRequest request, c_2 errorHandler,
                                  ScarInterstitialAdHandler adHandler) {
        this.context = context;
        this.entry = entry;
        this.request = request;
        this.errorHandler = errorHandler;
        this.adHandler = adHandler;
    }

    public void load(AdLoadCallback callback) {
        com.google.android.gms.ads.AdRequest adRequest = entry != null
                ? entry.request : new com.google.android.gms.ads.AdRequest.Builder().build();
        // The ad unit always comes from request, whichever ad request is used, so request must not
        // be null.
        InterstitialAd.load(context, request.adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // On failure interstitialAd keeps its previous value and callback is not called,
                // so the caller hears of the failure only through errorHandler.
                errorHandler.onAdLoadFailed(request.adUnitId, error.getCode(), error.getMessage());
            }
        });
    }
}
