// Stand-in for the Google Mobile Ads mediation adapter for Pangle (com.google.ads.mediation.pangle),
// which Maven Central does not serve. Only the members this app calls.
// a_2 is the adapter's (obfuscated) Pangle SDK initializer; its nested a_3 is told how the
// initialization went before an ad is requested.
package com.google.ads.mediation.pangle;

import com.google.android.gms.ads.AdError;

public class a_2 {

    /**
     * Told once the Pangle SDK initialization ended: a(error) when it failed, b() when the SDK is
     * ready for requests.
     */
    public interface a_3 {
        void a(AdError error);

        void b();
    }
}
