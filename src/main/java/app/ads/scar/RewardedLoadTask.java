/*
 * Loads a rewarded ad as a Runnable. It starts the loader with a callback, and on success that
 * callback passes the loader to the adapter's b.put, keyed by the request's ad unit id.
 */
package app.ads.scar;

import ads.AdLoadCallback;
import ads.AdRequest;
import scarads.ScarRewardedLoader;

public final class RewardedLoadTask implements Runnable {
    public final ScarAdapter adapter;
    public final ScarRewardedLoader loader;
    public final AdRequest request;

    public RewardedLoadTask(ScarAdapter adapter,
                            ScarRewardedLoader loader,
                            AdRequest request) {
        this.adapter = adapter;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public final void onAdLoaded() {
                // This is reached only from onAdLoaded, so a rewarded loader whose load fails is
                // never registered here.
                RewardedLoadTask.this.adapter.b.put(RewardedLoadTask.this.request.adUnitId, RewardedLoadTask.this.loader);
            }
        };
        loader.load(callback);
    }
}
