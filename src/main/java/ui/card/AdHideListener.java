/*
 * Show callback for an AdCardView's ad: a shown ad changes nothing, while a failure logs the event
 * and hides the whole card.
 */
package ui.card;

import android.view.View;

import com.adtiny.core.AdManager;

public final class AdHideListener implements AdManager.ShowCallback {
    public final AdCardView view;

    public AdHideListener(AdCardView adCardView) {
        this.view = adCardView;
    }

    @Override
    public final void onAdShowed() {
    }

    @Override
    public final void onAdFailedToShow() {
        AdCardView.LOG.logError("==> onAdFailedToShow", null);
        // GONE, so the failed ad takes no space.
        this.view.setVisibility(View.GONE);
    }
}
