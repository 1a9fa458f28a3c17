/*
 * Receives the final outcome of a rewarded interstitial waterfall for
 * MaxRewardedInterstitialAdProvider, after LineItemLoadCallback has worked through the ids. A
 * failure clears isLoading and schedules doLoadAd through the retry manager; doLoadAd builds a new
 * LoadConfig that starts from the first id again. A success stores the ad, resets retries and
 * records the load time.
 */
package app.ads;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {

    public final MaxRewardedInterstitialAdProvider provider;

    public RewardedInterstitialLoadCallback(MaxRewardedInterstitialAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        MaxRewardedInterstitialAdProvider.LOG.logError("==> onAdLoadFailed, errCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage() + ", retried: " + provider.retryer.retriedTimes, null);
        provider.isLoading = false;
        provider.retryer.scheduleRetry(() -> provider.doLoadAd());
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd interstitialAd) {
        MaxRewardedInterstitialAdProvider.LOG.logDebugText("==> onAdLoaded");
        provider.rewardedInterstitialAd = interstitialAd;
        provider.retryer.reset();
        provider.isLoading = false;
        // Uses the same clock that doLoadAd compares against for the expiry check.
        provider.lastLoadTime = SystemClock.elapsedRealtime();
    }
}
