// Stand-in for the Google Mobile Ads mediation adapter for Vungle (com.google.ads.mediation.vungle),
// which Maven Central does not serve. Only the members this app calls.
package com.google.ads.mediation.vungle;

public class VungleMediationAdapter {
    public static final String TAG = "VungleMediationAdapter";
}
