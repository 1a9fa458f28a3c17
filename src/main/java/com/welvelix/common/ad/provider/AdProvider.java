package com.welvelix.common.ad.provider;

import android.content.Context;

import com.welvelix.common.ad.model.AdProviderEntity;

/**
 * Loads ads of one network for an ad presenter and tells the presenter how the load went.
 */
public interface AdProvider {
    AdProviderEntity getAdProviderEntity();

    /**
     * The provider reports the result through callback and passes itself, so the presenter can
     * match it against the provider it is trying.
     */
    void loadAd(Context context, Callback callback);

    void destroy(Context context);

    /**
     * How a load of the provider went, and what the user did with the shown ad.
     */
    interface Callback {
        void onAdLoaded(AdProvider provider);

        void onAdFailedToLoad(AdProvider provider, String error);

        void onAdClicked(AdProvider provider);

        void onAdClosed(AdProvider provider);
    }
}
