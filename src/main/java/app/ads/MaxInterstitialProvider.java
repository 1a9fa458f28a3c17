/*
 * Loads and shows MAX interstitial ads for the ad framework, keeping one ad object and a loading
 * flag. doLoadAd runs a chain of guards and, when all of them pass, creates a new ad bound to the
 * held activity. A failed load clears the flag and asks the retry manager to call doLoadAd again.
 * showAd checks the show policy and readiness, then swaps in a display listener. After the ad is
 * hidden or fails to display, it drops the ad and starts the next load, so a fresh ad is fetched
 * after each show.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;

import ads.admob.InterstitialRevenueListener;
import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

public final class MaxInterstitialProvider implements AdManager.InterstitialProvider
{
    public static final ThLogger logger = new ThLogger("MaxInterstitialAdProvider");
    public final AdEventHub hub;
    public final AdManager adsManager;
    @NonNull
    public final RetryAdManager retryPolicy;
    /**
     * Replaced on each load and set to null after a show ends or fails. A non-null value is not
     * enough to show, because readiness is checked with isReady.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Set before loading starts and cleared in both load callbacks, so a doLoadAd call made in
     * between does nothing.
     */
    public boolean loading = false;

    public MaxInterstitialProvider( AdEventHub adEventHub )
    {
        this.hub = adEventHub;
        this.adsManager = AdManager.getInstance();
        this.retryPolicy = new RetryAdManager();
    }

    @Override
    public final void loadAd()
    {
        // Resetting first means an outside call starts the retry count from zero. Retries and
        // reloads after a show call doLoadAd directly and keep the count.
        this.retryPolicy.reset();
        this.doLoadAd();
    }

    @Override
    public final void pauseLoadAd()
    {
        logger.logDebugText( "==> pauseLoadAd" );
        // Only the retry count is reset; an ad that is already loaded or loading is kept.
        this.retryPolicy.reset();
    }

    @Override
    public final void resumeLoadAd()
    {
        logger.logDebugText( "==> resumeLoadAd" );
        // Loads on resume only when no ready ad exists; one that is still loading is left as is.
        if (!this.loading && !this.isLoaded()) {
            this.loadAd();
        }

    }

    @Override
    public final boolean isLoaded()
    {
        return this.interstitialAd != null && this.interstitialAd.isReady();
    }

    @Override
    public final void showAd( @NonNull Activity activity, @NonNull String scene, @Nullable AdManager.ShowCallback listener )
    {
        // Each refusal below calls the listener's onAdFailedToShow, if a listener is given, and
        // leaves the ad in place.
        if ( !((InitAdLoadPolicy) this.adsManager.adLoadPolicy).canShow(AdType.Interstitial, scene))
        {
            logger.logDebugText("Skip showAd, should not show");
            if (listener != null) {
                listener.onAdFailedToShow();
            }
        }
        else if (!this.isLoaded())
        {
            logger.logError("Interstitial Ad is not ready, fail to to show", null);
            if (listener != null) {
                listener.onAdFailedToShow();
            }
        }
        else if (this.interstitialAd == null)
        {
            logger.logError("mInterstitialAd is null, should not be here", null);
            if (listener != null) {
                listener.onAdFailedToShow();
            }
        }
        else
        {
            // This listener replaces the one set in doLoadAd, so load callbacks for this ad stop
            // here, because the adapter's load methods are no-ops.
            this.interstitialAd.setListener( new MaxLoadListenerAdapter()
            {
                @Override
                public final void onAdDisplayed(MaxAd ad) {
                    logger.logDebugText("The ad was shown.");
                    AdManager.ShowCallback showListener = listener;
                    if (showListener != null) {
                        showListener.onAdShowed();
                    }

                    ArrayList<AdManager.AdEventListener> listeners = hub.listeners;
                    if (!listeners.isEmpty()) {
                        for (AdManager.AdEventListener eventListener : listeners) {
                            eventListener.onInterstitialAdShowed(scene);
                        }
                    }
                }

                @Override
                public final void onAdHidden(MaxAd maxAd) {
                    logger.logDebugText("==> onAdHidden");
                    AdManager.ShowCallback showListener = listener;
                    if (showListener != null) {
                        showListener.onAdClosed();
                    }

                    // Dropping the ad before doLoadAd matters because doLoadAd skips when isLoaded
                    // is true. The listener is told of the close before the reload starts, and the
                    // hub is told after it.
                    interstitialAd = null;
                    doLoadAd();
                    ArrayList<AdManager.AdEventListener> listeners = hub.listeners;
                    if (!listeners.isEmpty()) {
                        for (AdManager.AdEventListener eventListener : listeners) {
                            eventListener.onInterstitialAdClosed(scene);
                        }
                    }
                }

                @Override
                public final void onAdClicked(MaxAd ad) {
                    logger.logDebugText("==> onAdClicked");
                }

                @Override
                public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    logger.logError("==> onAdDisplayFailed, errorCode: " + error.getCode(), null);
                    AdManager.ShowCallback showListener = listener;
                    if (showListener != null) {
                        showListener.onAdFailedToShow();
                    }

                    // A failed display also drops the ad and reloads, but the hub listeners are
                    // not told.
                    interstitialAd = null;
                    doLoadAd();
                }
            });
            this.interstitialAd.setLocalExtraParameter( "scene", scene );
            this.interstitialAd.setRevenueListener( new InterstitialRevenueListener( this, activity, scene ) );
            this.interstitialAd.showAd();
        }
    }

    public final void doLoadAd()
    {
        logger.logDebugText( "==> doLoadAd, retriedTimes: " + this.retryPolicy.retriedTimes );
        AdUnitConfig unitCfg = this.adsManager.adUnitConfig;
        // With no ad unit config, nothing is loaded or logged and no retry is scheduled.
        if ( unitCfg == null ) return;

        // The guards run in this order: empty unit id, already loaded, already loading, app in
        // background, load policy refusing, then no held activity. Each one just logs and returns
        // without scheduling a retry.
        String unitId = unitCfg.interstitialAdUnitId;
        if ( TextUtils.isEmpty( unitId ) )
        {
            logger.logDebugText( "InterstitialAdUnitId is empty, do not load" );
        }
        else if ( this.isLoaded() )
        {
            logger.logDebugText( "Skip loading, already loaded" );
        }
        else if ( this.loading )
        {
            logger.logDebugText( "Skip loading, already loading" );
        }
        else if (!AdsAppStateController.isAppForeground())
        {
            logger.logDebugText( "Skip loading, not foreground" );
        }
        else if ( !((InitAdLoadPolicy) AdManager.getInstance().adLoadPolicy).canLoad( AdType.Interstitial ) )
        {
            logger.logDebugText( "Skip loading, should not load" );
        }
        else
        {
            Activity activity = ActivityHolder.getInstance().activity;
            if ( activity == null )
            {
                logger.logDebugText( "HeldActivity is empty, do not load" );
            }
            else
            {
                // The flag is set before loadAd so that a re-entrant doLoadAd sees it and skips.
                this.loading = true;
                this.interstitialAd = new MaxInterstitialAd( unitId, activity );
                this.interstitialAd.setListener( new MaxFullScreenListenerAdapter()
                    {
                        @Override
                        public final void onAdLoaded( MaxAd maxAd )
                        {
                            MaxInterstitialProvider.logger.logDebugText( "==> onInterstitialLoaded" );
                            // A success resets the retry count, so a later failure starts the
                            // retry sequence from its beginning.
                            MaxInterstitialProvider.this.retryPolicy.reset();
                            MaxInterstitialProvider.this.loading = false;
                        }

                        @Override
                        public final void onAdLoadFailed( String s, MaxError maxError )
                        {
                            logger.logError("==> onInterstitialFailed, errorCode: "
                                          + maxError.getCode() + ", message: " + maxError.getMessage()
                                          + ", retried: " + retryPolicy.retriedTimes, null);
                            loading = false;
                            // The retry calls doLoadAd rather than loadAd, so retriedTimes keeps
                            // counting across attempts. Each retry passes through the same guards
                            // again.
                            retryPolicy.scheduleRetry(() -> doLoadAd());
                        }
                    } );
                this.interstitialAd.loadAd();
            }
        }
    }

    /**
     * Supplies empty, final load callbacks so that an anonymous subclass implements only the
     * display and click callbacks. It is used for the listener set when showing.
     */
    public abstract static class MaxLoadListenerAdapter implements MaxAdListener
    {
        @Override
        public final void onAdLoaded( MaxAd ad ) {}

        @Override
        public final void onAdLoadFailed( String s, MaxError error ) {}
    }

    /**
     * Supplies empty, final display and click callbacks so that an anonymous subclass implements
     * only the load callbacks. It is used for the listener set when loading.
     */
    public abstract static class MaxFullScreenListenerAdapter implements MaxAdListener
    {
        @Override
        public final void onAdClicked( MaxAd ad ) {}

        @Override
        public final void onAdDisplayed( MaxAd ad ) {}

        @Override
        public final void onAdHidden( MaxAd ad ) {}

        @Override
        public final void onAdDisplayFailed( MaxAd ad, MaxError error ) {}
    }
}
