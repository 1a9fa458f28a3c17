/*
 * Adapts a Pangle banner to the mediation banner interface: it holds the request configuration and
 * load callback, exposes a container view, and turns Pangle show and click events into impression
 * and click reports. The load listener creates bannerContainer and fills callback with the result
 * of onSuccess, so events that arrive before that are dropped by the null checks.
 */
package ads.pangle;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class PangleBannerAd implements MediationBannerAd, PAGBannerAdInteractionListener {
	public final MediationBannerAdConfiguration configuration;
	public final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
	/**
	 * Set from loadCallback.onSuccess once the banner has loaded; it is null before then.
	 */
	public MediationBannerAdCallback callback;
	/**
	 * Created by the load listener before the Pangle request is sent, then given the banner view
	 * on load; getView returns it as it stands.
	 */
	public FrameLayout bannerContainer;

	public PangleBannerAd(@NonNull MediationBannerAdConfiguration configuration,
	                      @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
		this.configuration = configuration;
		this.loadCallback = loadCallback;
	}

	@NonNull
	@Override
	public View getView() {
		return bannerContainer;
	}

	@Override
	public void onAdShowed() {
		if (callback != null) {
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
	public void onAdDismissed() {}

}
