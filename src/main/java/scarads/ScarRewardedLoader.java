package scarads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.c_2;

import ads.AdLoadCallback;
import ads.AdRequest;
import adcache.AdCacheEntry;

/**
 * Loads one Google rewarded ad for Unity: with the request prepared for the ad unit when there is
 * one, otherwise with a plain request. A failed load goes to the error handler.
 */
public final class ScarRewardedLoader {
    public final Context context;
    public final AdCacheEntry entry;
    public final AdRequest request;
    public final c_2 errorHandler;
    /**
     * Null until a load succeeds; a failed load leaves it unchanged.
     */
    public RewardedAd rewardedAd;

    public ScarRewardedLoader(Context context, AdCacheEntry entry, AdRequest request, c_2 errorHandler) {
        this.context = context;
        this.entry = entry;
        this.request = request;
        this.errorHandler = errorHandler;
    }

    public void load(AdLoadCallback callback) {
        // A cached entry supplies its prepared request; otherwise a default request is built.
        com.google.android.gms.ads.AdRequest adRequest = entry != null
                ? entry.request : new com.google.android.gms.ads.AdRequest.Builder().build();
        RewardedAd.load(context, request.adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // Stored before the callback, so the callback can already read the ad.
                rewardedAd = ad;
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // A failure never reaches the callback; only the error handler gets it.
                errorHandler.onAdLoadFailed(request.adUnitId, error.getCode(), error.getMessage());
            }
        });
    }
}
