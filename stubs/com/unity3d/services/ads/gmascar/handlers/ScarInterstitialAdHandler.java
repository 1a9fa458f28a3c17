// Stand-in for the Unity Ads SDK (com.unity3d.services), which Maven Central does not serve.
// Only the members this app calls.
package com.unity3d.services.ads.gmascar.handlers;

/**
 * Receives the events of one SCAR (Google ads through Unity) interstitial.
 */
public class ScarInterstitialAdHandler {
}
