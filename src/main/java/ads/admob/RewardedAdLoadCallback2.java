/*
 * Receives the outcome of one rewarded interstitial load and writes it back into the owning
 * RewardedInterstitialProvider. On failure it drops any ad, clears the loading flag and hands the
 * provider's RetryAdManager a MultiCallback of kind 0, whose onRetry calls loadRewardedAd again.
 * On success it stores the ad, resets the retry state, clears the loading flag and tells every
 * registered AdEventListener that a rewarded interstitial is ready.
 */
package ads.admob;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;

public final class RewardedAdLoadCallback2 extends RewardedInterstitialAdLoadCallback {
    /**
     * Shared provider whose rewardedAd, loading flag and retry controller this callback updates.
     */
    public final RewardedInterstitialProvider provider;

    public RewardedAdLoadCallback2(RewardedInterstitialProvider provider) {
        this.provider = provider;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        RewardedInterstitialProvider.LOG.logError("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
        RewardedInterstitialProvider rewardedInterstitialProvider = this.provider;
        // Clearing loading here lets the scheduled retry pass the already-loading check in
        // loadRewardedAd.
        rewardedInterstitialProvider.rewardedAd = null;
        rewardedInterstitialProvider.loading = false;
        // The MultiCallback's target is this callback, which its onRetry uses to reach the
        // provider.
        rewardedInterstitialProvider.retryController.scheduleRetry(new MultiCallback(this, 0));
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        RewardedInterstitialProvider.LOG.logDebugText("==> onAdLoaded");
        RewardedInterstitialProvider rewardedInterstitialProvider = this.provider;
        rewardedInterstitialProvider.rewardedAd = rewardedInterstitialAd;
        // Reset runs on success, so a later failure starts the retry sequence afresh.
        rewardedInterstitialProvider.retryController.reset();
        rewardedInterstitialProvider.loading = false;
        ArrayList<AdManager.AdEventListener> arrayList = rewardedInterstitialProvider.adListener.listeners;
        // With no registered listeners, the stored ad simply waits to be used.
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator<AdManager.AdEventListener> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().onRewardedInterstitialAdLoaded();
        }
    }
}
