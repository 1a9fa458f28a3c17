package ads.pangle;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

/**
 * A Pangle rewarded ad as a mediation rewarded ad. PangleRewardedLoader sets pangleAd and callback
 * once the ad has loaded.
 */
public final class RewardedAdMapper implements MediationRewardedAd {
    /**
     * Told whether the load succeeded; it is held for the life of the mapper.
     */
    public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Null until the ad has loaded, so show events can be reported only after that.
     */
    public MediationRewardedAdCallback callback;
    public PAGRewardedAd pangleAd;

    public RewardedAdMapper(@NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        this.loadCallback = loadCallback;
    }
}
