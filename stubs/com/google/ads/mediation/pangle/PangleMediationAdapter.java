// Stand-in for the Google Mobile Ads mediation adapter for Pangle (com.google.ads.mediation.pangle),
// which Maven Central does not serve. Only the members this app calls.
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
    public static final String TAG = "PangleMediationAdapter";
}
