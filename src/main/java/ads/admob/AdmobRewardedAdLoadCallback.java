/*
 * Receives the result of a rewarded ad load and writes it straight into the owning
 * AdmobRewardedAdProvider's shared fields. On failure it clears the ad and the loading flag and
 * schedules loadRewardedAd again. On success it stores the ad, resets the retry scheduler, clears
 * loading and then notifies every registered AdEventListener.
 */
package ads.admob;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

public final class AdmobRewardedAdLoadCallback extends RewardedAdLoadCallback {

    public final AdmobRewardedAdProvider provider;

    public AdmobRewardedAdLoadCallback(AdmobRewardedAdProvider admobRewardedAdProvider) {
        this.provider = admobRewardedAdProvider;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        AdmobRewardedAdProvider.logger.logError("==> onAdFailedToLoad, errorCode: " + adError.getCode() + ", msg: " + adError.getMessage(), null);

        provider.rewardedAd = null;

        // loading must be false before the retry runs, or loadRewardedAd would skip it as already
        // loading.
        provider.loading = false;

        // Schedule to retry
        provider.retryScheduler.scheduleRetry(() -> provider.loadRewardedAd());
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        AdmobRewardedAdProvider.logger.logDebugText("==> onAdLoaded");

        provider.rewardedAd = ad;

        provider.retryScheduler.reset();

        provider.loading = false;

        ArrayList<AdManager.AdEventListener> listenerList = provider.callbackHolder.listeners;
        // Listeners are told only after rewardedAd and loading are updated, so a listener that
        // checks the provider sees the stored ad.
        if (!listenerList.isEmpty()) {
            for (AdManager.AdEventListener listener : listenerList) {
                listener.onRewardedAdLoaded();
            }
        }
    }
}
