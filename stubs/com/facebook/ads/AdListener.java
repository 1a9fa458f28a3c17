// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
