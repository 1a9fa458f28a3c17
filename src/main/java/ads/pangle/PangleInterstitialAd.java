/*
 * Wraps a loaded Pangle interstitial for mediation. The loader stores the Pangle ad and the
 * callback from onSuccess here. showAd then attaches a listener that turns Pangle show, click and
 * dismiss events into open plus impression, click and close reports, and shows the ad.
 */
package ads.pangle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public final class PangleInterstitialAd implements MediationInterstitialAd {
	public final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
	/**
	 * Set by the loader on load; showAd dereferences it, so showAd must come after a successful
	 * load.
	 */
	public PAGInterstitialAd pangleAd;
	public MediationInterstitialAdCallback callback;

	public PangleInterstitialAd(@NonNull MediationInterstitialAdConfiguration configuration,
	                            @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
		this.loadCallback = loadCallback;
	}

	@Override
	public void showAd(@NonNull Context context) {
		// The listener is attached on every show, before show is called, so events from this
		// display go to the current callback.
		pangleAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
			@Override
			public void onAdShowed() {
				if (callback != null) {
					callback.onAdOpened();
					callback.reportAdImpression();
				}
			}

			@Override
			public void onAdClicked() {
				if (callback != null) {
					callback.reportAdClicked();
				}
			}

			@Override
			public void onAdDismissed() {
				if (callback != null) {
					callback.onAdClosed();
				}
			}
		});

		// Pangle gets the Activity when the context is one, and null otherwise.
		if (context instanceof Activity) {
			pangleAd.show((Activity) context);
		} else {
			pangleAd.show(null);
		}
	}
}
