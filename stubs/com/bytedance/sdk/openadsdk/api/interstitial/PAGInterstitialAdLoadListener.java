// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill error through the listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd interstitialAd);

    void onError(int code, String message);
}
