/*
 * Handles the load result of a MAX app-open ad. On success it records when the load finished and
 * tells the provider's load callback. On failure it logs the MAX error code and message and
 * reports failure without the error. Unlike the AdMob path, no ad object is stored here; only the
 * time is written to the loader.
 */
package app.ads;

import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import app.core2.ThLogger;

public final class MaxAppOpenLoadCallback extends MaxAppOpenAdProvider.MaxAdDisplayListenerAdapter {

    public final MaxAppOpenAdProvider.MaxAppOpenAdLoader owner;
    public final MaxAppOpenAdProvider.AppOpenAdLoadCallback callback;

    public MaxAppOpenLoadCallback(MaxAppOpenAdProvider.MaxAppOpenAdLoader maxAppOpenAdLoader, MaxAppOpenAdProvider.AppOpenAdLoadCallback loadCallback) {
        this.owner = maxAppOpenAdLoader;
        this.callback = loadCallback;
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger.logDebugText("==> onAdLoaded");
        this.owner.loadTimeMillis = SystemClock.elapsedRealtime();
        ((MaxAppOpenAdProvider.AppOpenAdLoadCallback) this.callback).onAdLoaded();
    }

    @Override
    public final void onAdLoadFailed(String str, MaxError maxError) {
        ThLogger logger = MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger;
        logger.logError("==> onAdLoadFailed, errorCode: " + maxError.getCode() + ", message: " + maxError.getMessage(), null);
        ((MaxAppOpenAdProvider.AppOpenAdLoadCallback) this.callback).onAdLoadFailed();
    }

}
