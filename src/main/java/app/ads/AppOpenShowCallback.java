/*
 * Wraps the caller's show callback for one app-open display: each event goes first to the optional
 * downstream callback, then the provider reacts. A failed show or a close triggers
 * provider.requestLoad to refill the ad without resetting the retry count. Shown and closed events
 * are also broadcast to every listener in the provider's AdEventHub.
 */
package app.ads;


import com.adtiny.core.AdManager;

import java.util.ArrayList;

public final class AppOpenShowCallback implements AdManager.ShowCallback {
    public final String scene;
    public final MaxAppOpenAdProvider provider;
    public final AdManager.ShowCallback callback;

    public AppOpenShowCallback(MaxAppOpenAdProvider provider, String scene, AdManager.ShowCallback callback) {
        this.provider = provider;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToShow() {
        MaxAppOpenAdProvider.logger.logError("==> onAdFailedToShow, scene: " + scene, null);
        AdManager.ShowCallback downstream = callback;
        if (null != downstream) {
            downstream.onAdFailedToShow();
        }

        // Reload after a failure so a fresh ad can be ready; requestLoad itself skips if an ad is
        // already loaded or loading.
        provider.requestLoad();
    }

    @Override
    public void onAdShowed() {
        MaxAppOpenAdProvider.logger.logDebugText(new StringBuilder("==> onAdShowed, scene: ").append(scene).toString());
        AdManager.ShowCallback downstream = callback;
        if (null != downstream) {
            downstream.onAdShowed();
        }

        // Notify listeners
        ArrayList<AdManager.AdEventListener> listeners = provider.config.listeners;
        if (!listeners.isEmpty()) {
            for (AdManager.AdEventListener listener : listeners) {
                listener.onAdShown(scene);
            }
        }
    }

    @Override
    public void onAdClosed() {
        MaxAppOpenAdProvider.logger.logDebugText(new StringBuilder("==> onAdClosed, scene: ").append(scene).toString());
        AdManager.ShowCallback downstream = this.callback;
        if (null != downstream) {
            downstream.onAdClosed();
        }

        // The closed ad is spent, so a new load is requested before listeners hear about the
        // close.
        provider.requestLoad();

        // Notify listeners
        ArrayList<AdManager.AdEventListener> listeners = provider.config.listeners;
        if (!listeners.isEmpty()) {
            for (AdManager.AdEventListener listener : listeners) {
                listener.onAdClosed();
            }
        }
    }
}
