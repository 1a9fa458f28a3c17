// Stand-in for the Google Mobile Ads mediation adapter for Meta Audience Network
// (com.google.ads.mediation.facebook), which Maven Central does not serve. Only the members this app calls.
// b is the adapter's (obfuscated) base class of its rewarded ads; a subclass picks the ad
// experience type.
package com.google.ads.mediation.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public abstract class b implements MediationRewardedAd {
    public final MediationRewardedAdConfiguration adConfiguration;
    public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;

    public b(@NonNull MediationRewardedAdConfiguration adConfiguration,
             @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.adConfiguration = adConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    /**
     * The ad experience the rewarded ad is requested with.
     */
    @NonNull
    public abstract AdExperienceType a();
}
