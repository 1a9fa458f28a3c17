/*
 * Requests a Pangle interstitial on behalf of a PangleInterstitialAd. a logs the given error and
 * fails the load. b sends a request carrying the ad string for the slot id. On load, it calls
 * onSuccess and keeps both the returned callback and the Pangle ad on the wrapper. SDK errors are
 * turned into AdErrors by PangleErrors and fail the load in the same way.
 */
package ads.pangle;

import android.util.Log;

import androidx.annotation.NonNull;

import ads.error.PangleErrors;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;

public final class PangleInterstitialLoader implements com.google.ads.mediation.pangle.a_2.a_3 {
	public final PangleInterstitialAd mediationAd;
	public final String adString;
	public final String slotId;

	public PangleInterstitialLoader(PangleInterstitialAd mediationAd, String adString, String slotId) {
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
		PAGInterstitialRequest request = new PAGInterstitialRequest();
		request.setAdString(adString);
		PAGInterstitialAdLoadListener adLoadListener =
				new PAGInterstitialAdLoadListener() {

					@Override
					public void onAdLoaded(final PAGInterstitialAd interstitialAd) {
						// The callback is stored first and the Pangle ad right after; showAd reads
						// pangleAd, so it relies on this assignment having run.
						mediationAd.callback = mediationAd.loadCallback.onSuccess(mediationAd);
						mediationAd.pangleAd = interstitialAd;
					}

					@Override
					public void onError(final int code, final String message) {
						AdError error = PangleErrors.createSdkError(code, message);
						Log.w(PangleMediationAdapter.TAG, error.toString());
						mediationAd.loadCallback.onFailure(error);
					}
				};
		PAGInterstitialAd.loadAd(slotId, request, adLoadListener);
	}
}
