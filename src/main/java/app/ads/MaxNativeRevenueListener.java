/*
 * Forwards each paid-revenue event of a MAX native ad to MaxIlrdReporter as a Native impression,
 * using the container's context and the presenter's event hub.
 */
package app.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import app.tasks.AdType;

public final class MaxNativeRevenueListener implements MaxAdRevenueListener
{
    public final Object presenter;
    public final Object container;
    public final Object scene;

    public MaxNativeRevenueListener(Object presenter, Object container, Object scene) {
        this.presenter = presenter;
        this.container = container;
        this.scene = scene;
    }

    @Override
    public final void onAdRevenuePaid(MaxAd ad)
    {
        // The fields are held as Object and cast here, so a presenter, container or scene of
        // another type fails with ClassCastException only when revenue is paid.
        var maxAdView   = (MaxNativeAdPresenter) this.presenter;
        var parentView  = (ViewGroup) this.container;
        var sceneName   = (String) this.scene;

        MaxIlrdReporter.reportMaxIlrd( parentView.getContext(), AdType.Native, ad, sceneName, maxAdView.hub );
    }

}
