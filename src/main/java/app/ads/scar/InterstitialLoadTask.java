/*
 * Loads an interstitial ad as a Runnable. When run, it starts the loader with a callback. When the
 * load succeeds, the callback passes the same loader to the adapter's b.put under the request's ad
 * unit id.
 */
package app.ads.scar;

import ads.AdLoadCallback;
import ads.AdRequest;
import scarads.ScarInterstitialLoader;

public final class InterstitialLoadTask implements Runnable {
    public final ScarAdapter adapter;
    public final ScarInterstitialLoader loader;
    public final AdRequest request;

    public InterstitialLoadTask(ScarAdapter item,
                                ScarInterstitialLoader loader,
                                AdRequest request) {
        this.adapter = item;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public final void onAdLoaded() {
                // This runs only on a successful load, so a failed load registers nothing from
                // this task.
                InterstitialLoadTask.this.adapter.b.put(InterstitialLoadTask.this.request.adUnitId, InterstitialLoadTask.this.loader);
            }
        };
        loader.load(callback);
    }
}
