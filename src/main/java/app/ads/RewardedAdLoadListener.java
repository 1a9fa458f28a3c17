/*
 * Handles MAX rewarded ad load outcomes for MaxRewardedAdProvider. A failure clears isLoading and
 * asks the retry manager to call doLoadAd later. A success resets the retry count, clears
 * isLoading and tells each listener registered on the provider's event hub that a rewarded ad has
 * loaded.
 */
package app.ads;

import com.adtiny.core.AdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;

public final class RewardedAdLoadListener extends MaxRewardedAdProvider.RewardedAdListenerAdapter {
    public final MaxRewardedAdProvider provider;

    public RewardedAdLoadListener(MaxRewardedAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        MaxRewardedAdProvider.LOG.logDebugText("==> onRewardedAdLoadFailure, errorCode: " + error.getCode() + ", msg: " + error.getMessage());

        // Cleared before scheduling so the retried doLoadAd is not skipped as already loading.
        provider.isLoading = false;
        provider.retryer.scheduleRetry(() -> provider.doLoadAd());
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        MaxRewardedAdProvider.LOG.logDebugText("==> onRewardedAdLoadSuccess");

        provider.retryer.reset();
        provider.isLoading = false;
        ArrayList<AdManager.AdEventListener> listeners = provider.listener.listeners;
        if (!listeners.isEmpty()) {
            for (AdManager.AdEventListener listener : listeners) {
                listener.onRewardedAdLoaded();
            }
        }
    }
}
