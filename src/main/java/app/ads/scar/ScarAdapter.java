/*
 * Serves interstitial and rewarded load requests. Both a and b read the cached entry for the
 * request's ad unit id and build a loader from it, the context, the request and the inherited d.
 * They then hand that loader to BackgroundExecutor inside a load task. The task later passes the
 * loaded loader back through b.put, keyed by the same ad unit id.
 */
package app.ads.scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import ads.AdRequest;
import adcache.AdCacheEntry;
import adcache.AdCacheHandler;
import adcache.AdRegistry;
import scarads.ScarInterstitialLoader;
import scarads.ScarRewardedLoader;

import threading.BackgroundExecutor;

/**
 * The SCAR adapter builds interstitial and rewarded loaders from its internal cache
 * and stores them once they have loaded.
 */
@SuppressWarnings("deprecation")
public final class ScarAdapter extends h_2 {
    public final AdRegistry cache = new AdRegistry(0);

    public ScarAdapter(c_2 unityAds) {
        super(unityAds);
        // The handler is given this adapter's own cache registry, the same one a and b read
        // entries from.
        a = new AdCacheHandler(cache);
    }

    @Override
    public final void a(Context context,
                        AdRequest request,
                        ScarInterstitialAdHandler handler) {
        // The entry is looked up when the request arrives, not when the task runs, and the cast
        // requires every stored value to be an AdCacheEntry.
        AdCacheEntry entry = (AdCacheEntry) cache.entries.get(request.adUnitId);

        c_2 unityAds = d;

        ScarInterstitialLoader loader = new ScarInterstitialLoader(context, entry, request, unityAds,
                handler);
        BackgroundExecutor.execute(new InterstitialLoadTask(this, loader, request));
    }

    @Override
    public final void b(Context context, AdRequest request,
                        ScarRewardedAdHandler handler) {
        AdCacheEntry entry = (AdCacheEntry) cache.entries.get(request.adUnitId);

        c_2 unityAds = d;

        ScarRewardedLoader loader = new ScarRewardedLoader(context, entry, request, unityAds);
        // This follows the same flow as a: the loader is registered only after its load callback
        // reports success.
        BackgroundExecutor.execute(new RewardedLoadTask(this, loader, request));
    }
}
