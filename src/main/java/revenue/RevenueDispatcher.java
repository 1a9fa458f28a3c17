package revenue;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import app.ads.MaxAppOpenAdProvider;
import app.ads.MaxIlrdReporter;
import app.ads.TaskCallback;
import app.tasks.AdType;

/**
 * Revenue listener of the MAX app-open loader: reports the impression's revenue for the scene of the
 * current show, which the provider leaves in the loader's listener before showing.
 */
public final class RevenueDispatcher implements MaxAdRevenueListener {
    public final MaxAppOpenAdProvider.MaxAppOpenAdLoader loader;

    public RevenueDispatcher(MaxAppOpenAdProvider.MaxAppOpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        MaxAppOpenAdProvider.MaxAppOpenAdLoader.MaxAppOpenAdListener listener = loader.listener;
        // With no show in progress, the revenue is not reported.
        if (listener == null) {
            return;
        }
        // The listener must be a TaskCallback whose target is the provider and whose argument is
        // the scene string; otherwise the casts throw.
        TaskCallback showInfo = (TaskCallback) listener;
        MaxAppOpenAdProvider provider = (MaxAppOpenAdProvider) showInfo.target;
        String scene = (String) showInfo.argument;
        MaxIlrdReporter.reportMaxIlrd(provider.appContext, AdType.AppOpen, ad, scene, provider.config);
    }
}
