package ui.card;

import com.adtiny.core.d_2;

/**
 * Hides the card when the ad cannot be shown.
 */
public final class AdHideListener implements d_2.m_2 {
    public final AdCardView view;

    public AdHideListener(AdCardView adCardView) {
        this.view = adCardView;
    }

    @Override
    public final void onAdShowed() {
    }

    @Override
    public final void a() {
        AdCardView.LOG.logError("==> onAdFailedToShow", null);
        // 8 is GONE, so the failed ad takes no space.
        this.view.setVisibility(8);
    }
}
