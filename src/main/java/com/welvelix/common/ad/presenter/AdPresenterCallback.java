package com.welvelix.common.ad.presenter;

/**
 * The screen's callback of an ad presenter: told when the presenter's ad was shown.
 */
public interface AdPresenterCallback {
    void onAdShown();
}
