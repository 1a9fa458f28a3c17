/*
 * Follows one shown AdMob app-open ad through its full-screen lifecycle and passes showed, failed
 * and closed events to an optional listener. The loader's stored ad is cleared on each of these
 * three events, so the same ad is not offered again once it has been shown or has failed.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenShowCallback2 extends FullScreenContentCallback {

    public final MaxAppOpenAdProvider.AdmobAppOpenAdLoader owner;
    public final AdManager.ShowCallback listener;
    /**
     * Kept only to log its ad unit id when the ad is shown.
     */
    public final AppOpenAd ad;

    public AppOpenShowCallback2(MaxAppOpenAdProvider.AdmobAppOpenAdLoader admobAppOpenAdLoader,
            AppOpenShowCallback appOpenShowCallback, AppOpenAd appOpenAd) {
        this.owner = admobAppOpenAdLoader;
        this.listener = appOpenShowCallback;
        this.ad = appOpenAd;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger
                .logDebugText("==> onAdShowedFullScreenContent, adUnitId: "
                        + this.ad.getAdUnitId());
        // Cleared as soon as the ad appears, not on dismissal, so the loader already holds no ad
        // while this one is on screen.
        this.owner.appOpenAd = null;
        if (this.listener != null) {
            this.listener.onAdShowed();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger
                .logError("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode()
                        + ", msg: " + adError.getMessage(), null);
        this.owner.appOpenAd = null;
        if (this.listener != null) {
            this.listener.onAdFailedToShow();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.appOpenAd = null;
        if (this.listener != null) {
            this.listener.onAdClosed();
        }
    }

    /**
     * Impressions are only logged; the listener gets no call.
     */
    @Override
    public final void onAdImpression() {
        MaxAppOpenAdProvider.AdmobAppOpenAdLoader.logger.logDebugText("==> onAdImpression");
    }
}
