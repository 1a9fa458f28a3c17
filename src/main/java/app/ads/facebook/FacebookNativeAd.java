package app.ads.facebook;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

/**
 * An Audience Network native ad as a mediation native ad. callback is set only after a successful
 * load; FacebookVideoListener reports the ad's video events to it.
 */
public final class FacebookNativeAd extends UnifiedNativeAdMapper {
    /**
     * Fixed when the ad is built, whereas callback is only set later.
     */
    public final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Null until a load succeeds, so video events before that have no callback to go to.
     */
    public MediationNativeAdCallback callback;

    public FacebookNativeAd(@NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        this.loadCallback = loadCallback;
    }
}
