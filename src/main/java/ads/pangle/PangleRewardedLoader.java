/*
 * Requests a Pangle rewarded ad for a RewardedAdMapper. a logs the given error and fails the load.
 * b sends a request with the ad string for the slot id and, on load, stores the callback from
 * onSuccess and the Pangle ad on the mapper. SDK error codes and messages become AdErrors through
 * PangleErrors and fail the load.
 */
package ads.pangle;

import android.util.Log;

import androidx.annotation.NonNull;

import ads.error.PangleErrors;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;

public final class PangleRewardedLoader implements com.google.ads.mediation.pangle.a_2.a_3 {
	public final RewardedAdMapper mediationAd;
	public final String adString;
	public final String slotId;

	public PangleRewardedLoader(RewardedAdMapper mediationAd, String adString, String slotId) {
		this.mediationAd = mediationAd;
		this.adString = adString;
		this.slotId = slotId;
	}

	@Override
	public void a(@NonNull AdError error) {
		Log.w(PangleMediationAdapter.TAG, error.toString());
		mediationAd.loadCallback.onFailure(error);
	}

	@Override
	public void b() {
		PAGRewardedRequest request = new PAGRewardedRequest();
		request.setAdString(adString);
		PAGRewardedAdLoadListener adLoadListener =
				new PAGRewardedAdLoadListener() {
					@Override
					public void onAdLoaded(final PAGRewardedAd rewardedAd) {
						// The callback is stored before the Pangle ad, so pangleAd stays null
						// until the next line runs.
						mediationAd.callback = mediationAd.loadCallback.onSuccess(mediationAd);
						mediationAd.pangleAd = rewardedAd;
					}

					@Override
					public void onError(final int code, final String message) {
						AdError error = PangleErrors.createSdkError(code, message);
						Log.w(PangleMediationAdapter.TAG, error.toString());
						mediationAd.loadCallback.onFailure(error);
					}
				};
		PAGRewardedAd.loadAd(slotId, request, adLoadListener);
	}
}
