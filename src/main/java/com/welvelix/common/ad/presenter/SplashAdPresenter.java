/*
 * Loads a splash ad by asking a list of providers one at a time. loadAd resets the state and asks
 * the first provider; each failure moves providerIndex to the next, and the first success ends the
 * walk. A timeout on the main-thread handler and the destroyed flag both stop the walk. Any load
 * result arriving after either, or from a provider that is no longer current, is dropped.
 */
package com.welvelix.common.ad.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.welvelix.common.ad.presenter.listener.SplashAdListener;
import com.welvelix.common.ad.provider.AdProvider;
import com.welvelix.common.ad.provider.SplashAdProvider;

import java.util.List;

import app.core2.ThLogger;

/**
 * Loads the splash ad of one placement (presenterName): its providers are tried in order until
 * one loads, within timeoutMillis. The loaded ad's view goes into adContainer before the listener
 * hears of it; clicks and the close of the ad are passed on to the listener.
 */
public class SplashAdPresenter implements AdProvider.Callback {
    public static final ThLogger logger = new ThLogger("SplashAdPresenter");

    public final Context context;
    public final String presenterName;
    public final List<SplashAdProvider> providers;
    /**
     * Bound to the main looper, so the timeout runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ViewGroup adContainer;
    public long timeoutMillis;
    public SplashAdListener listener;
    public AdPresenterCallback callback;
    public boolean destroyed = false;
    /**
     * Once set, every later load result is dropped until loadAd runs again.
     */
    public boolean timedOut = false;
    /**
     * -1 before any provider is asked; loadNextProvider raises it before each request.
     */
    public int providerIndex = -1;
    public SplashAdProvider loadedProvider;

    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // An ad that loaded before the deadline keeps its result; only an unfinished walk is
            // marked as timed out.
            if (loadedProvider == null) {
                logger.warn("Load splash ad timeout, presenter: " + presenterName);
                timedOut = true;
            }
        }
    };

    public SplashAdPresenter(Context context, String presenterName, List<SplashAdProvider> providers) {
        // The application context is kept, so the presenter holds no screen; providers after the
        // first are loaded with this one, not with the context given to loadAd.
        this.context = context.getApplicationContext();
        this.presenterName = presenterName;
        this.providers = providers;
    }

    public void loadAd(Context context) {
        if (destroyed) {
            logger.warn("Presenter is destroyed, cancel load Ad");
            return;
        }
        logger.info("loadAd, presenter: " + presenterName + ", providers: " + providers.size());
        loadedProvider = null;
        timedOut = false;
        providerIndex = -1;
        handler.removeCallbacks(timeoutRunnable);
        // A timeout of 0 or less gives the walk no deadline.
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
        loadNextProvider(context);
    }

    public void loadNextProvider(Context context) {
        providerIndex++;
        // With providers A and B, A fails so the index becomes 1 and B is asked; if B fails too,
        // the index reaches 2, equal to the size, and the walk ends with no ad.
        if (providerIndex >= providers.size()) {
            logger.info("No provider could load an ad, presenter: " + presenterName);
            handler.removeCallbacks(timeoutRunnable);
            return;
        }
        providers.get(providerIndex).loadAd(context, this);
    }

    public boolean isAdLoaded() {
        return loadedProvider != null;
    }

    @Nullable
    public AdProvider getLoadedAdProvider() {
        return loadedProvider;
    }

    public boolean isCurrentProvider(AdProvider provider) {
        return providerIndex >= 0 && providerIndex < providers.size() && providers.get(providerIndex) == provider;
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        // Drops results from a provider already passed over, so a late success of an earlier
        // provider never replaces the current one.
        if (destroyed || timedOut || !isCurrentProvider(provider)) {
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        loadedProvider = (SplashAdProvider) provider;
        View adView = loadedProvider.getAdView();
        if (adContainer != null && adView != null) {
            // The container is emptied first, so only the new ad shows.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
        if (listener != null) {
            listener.onAdLoaded(provider.getAdProviderEntity().vendorName);
        }
    }

    @Override
    public void onAdFailedToLoad(AdProvider provider, String error) {
        if (destroyed || timedOut || !isCurrentProvider(provider)) {
            return;
        }
        logger.warn("Provider failed to load: " + provider.getAdProviderEntity() + ", error: " + error);
        loadNextProvider(context);
    }

    @Override
    public void onAdClicked(AdProvider provider) {
        // Unlike load results, clicks and closes are passed on even after destroy or a timeout.
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed(AdProvider provider) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void destroy(Context context) {
        // Set first, so no load result arriving during or after the teardown is used, and loadAd
        // refuses to start again.
        destroyed = true;
        handler.removeCallbacks(timeoutRunnable);
        for (SplashAdProvider provider : providers) {
            provider.destroy(context);
        }
        loadedProvider = null;
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }
}
