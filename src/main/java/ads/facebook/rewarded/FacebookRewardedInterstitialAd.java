/*
 * Mediation rewarded ad that passes its configuration and load callback unchanged to its
 * superclass and overrides a() to return the rewarded-interstitial ad experience type.
 */
package ads.facebook.rewarded;

import androidx.annotation.NonNull;

import com.facebook.ads.AdExperienceType;
import com.google.ads.mediation.facebook.b;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public final class FacebookRewardedInterstitialAd extends b {

    /**
     * Both arguments go straight to the superclass constructor, and this class keeps no state of
     * its own.
     */
    public FacebookRewardedInterstitialAd(
            @NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
                    mediationAdLoadCallback) {
        super(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    }

    @NonNull
    @Override
    public final AdExperienceType a() {
        // Always use the rewarded interstitial ad experience.
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }
}
