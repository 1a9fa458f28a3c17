// Stand-in for the Google Mobile Ads mediation adapter for Meta Audience Network
// (com.google.ads.mediation.facebook), which Maven Central does not serve. Only the members this app calls.
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.AdError;

public class FacebookMediationAdapter {
    public static final String TAG = "FacebookMediationAdapter";
    public static final String FACEBOOK_SDK_ERROR_DOMAIN = "com.facebook.ads";

    /**
     * The Audience Network error as a Google Mobile Ads error of the Facebook SDK domain.
     */
    public static AdError getAdError(com.facebook.ads.AdError error) {
        return new AdError(error.getErrorCode(), error.getErrorMessage(), FACEBOOK_SDK_ERROR_DOMAIN);
    }
}
