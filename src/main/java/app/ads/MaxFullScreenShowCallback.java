/*
 * Relays display events of a MAX app-open ad, tagged with the scene it was shown for, to a show
 * callback. It clears the loader's stored ad once the ad fails to display or is hidden. Clicks are
 * only logged.
 */
package app.ads;

import com.adtiny.core.AdManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public final class MaxFullScreenShowCallback extends MaxAppOpenAdProvider.MaxAdLoadListenerAdapter {

    public final String scene;
    public final MaxAppOpenAdProvider.MaxAppOpenAdLoader owner;
    /**
     * Called without a null check, so it must be non-null.
     */
    public final AdManager.ShowCallback callback;

    public MaxFullScreenShowCallback(MaxAppOpenAdProvider.MaxAppOpenAdLoader maxAppOpenAdLoader, String str, AppOpenShowCallback appOpenShowCallback) {
        this.owner = maxAppOpenAdLoader;
        this.scene = str;
        this.callback = appOpenShowCallback;
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger.logDebugText("==> onAdDisplayed, scene: " + this.scene);
        this.callback.onAdShowed();
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger.logError("==> onAdDisplayFailed, errCode: " + maxError.getCode() + ", msg: " + maxError.getMessage() + ", scene: " + this.scene, null);
        this.callback.onAdFailedToShow();
        // The callback hears of the failure before the stored ad is cleared, and the same order
        // holds for hidden. The ad is kept while it is displayed.
        this.owner.appOpenAd = null;
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger.logDebugText("==> onAdClicked, scene: " + this.scene);
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.logger.logDebugText("==> onAdHidden, scene: " + this.scene);
        this.callback.onAdClosed();
        this.owner.appOpenAd = null;
    }

}
