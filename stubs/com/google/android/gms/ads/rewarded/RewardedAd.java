// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError.postNoFill(callback);
    }
}
