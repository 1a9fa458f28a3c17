// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * What a mediation adapter tells the SDK about one load: the loaded ad (answered with the
 * callback the adapter reports the ad's events to), or why it failed.
 */
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
