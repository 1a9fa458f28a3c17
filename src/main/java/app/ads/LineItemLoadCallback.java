/*
 * Works through a list of ad unit ids one at a time for a single rewarded interstitial request.
 * Each failure moves the shared LoadConfig index forward and loads the next id with a new callback
 * of this type. The first success, or the failure of the last id, resets the index and passes the
 * result to the config's outer callback.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class LineItemLoadCallback extends RewardedInterstitialAdLoadCallback {

    public final MaxRewardedInterstitialAdProvider.LoadConfig loadConfig;

    public LineItemLoadCallback(MaxRewardedInterstitialAdProvider.LoadConfig loadConfig) {
        this.loadConfig = loadConfig;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        MaxRewardedInterstitialAdProvider.LOG.logError("==> [LoadRewardedInterstitialAdCallback], onRewardedInterstitialAdFailedToLoad, errCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
        // The index is kept on the shared config, so every callback in the chain sees it move.
        // With three ids, failures at 0 and 1 load index 1 and then 2; a failure at 2 makes the
        // index 3, which ends the chain.
        loadConfig.lineItemIndex = loadConfig.lineItemIndex + 1;
        if (loadConfig.lineItemIndex < loadConfig.adUnitIds.length) {
            MaxRewardedInterstitialAdProvider.LOG.logDebugText("Load next line item, index: " + loadConfig.lineItemIndex);
            RewardedInterstitialAd.load(loadConfig.context, loadConfig.adUnitIds[loadConfig.lineItemIndex], loadConfig.adRequest, new LineItemLoadCallback(loadConfig));
        } else {
            MaxRewardedInterstitialAdProvider.LOG.logInfo("All line items tried and failed");
            loadConfig.lineItemIndex = 0;
            // Only the last line item's error reaches the outer callback; errors from earlier ids
            // are only logged.
            loadConfig.callback.onAdFailedToLoad(loadAdError);
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd interstitialAd) {
        MaxRewardedInterstitialAdProvider.LOG.logDebugText("==> [LoadRewardedInterstitialAdCallback], onRewardedInterstitialAdLoaded");
        loadConfig.lineItemIndex = 0;
        loadConfig.callback.onAdLoaded(interstitialAd);
    }
}
