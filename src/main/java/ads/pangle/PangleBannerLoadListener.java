/*
 * Loads a Pangle banner for a PangleBannerAd. a logs the given error and fails the load. b picks
 * the supported size closest to the requested one, creates the wrapper's container and asks Pangle
 * for a banner for the slot id and ad string. On load, the wrapper becomes the banner's
 * interaction listener, the banner view goes into the container, and the callback from onSuccess
 * is stored so later events can be reported.
 */
package ads.pangle;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ads.error.PangleErrors;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MediationUtils;

import java.util.ArrayList;

public final class PangleBannerLoadListener implements com.google.ads.mediation.pangle.a_2.a_3 {
	public final PangleBannerAd bannerAd;
	public final Context context;
	public final String adString;
	public final String slotId;

	public PangleBannerLoadListener(PangleBannerAd bannerAd, Context context, String adString, String slotId) {
		this.bannerAd = bannerAd;
		this.context = context;
		this.adString = adString;
		this.slotId = slotId;
	}

	@Override
	public void a(@NonNull AdError error) {
		Log.w(PangleMediationAdapter.TAG, error.toString());
		bannerAd.loadCallback.onFailure(error);
	}

	@Override
	public void b() {
		// Only these three sizes are offered to Pangle, and findClosestSize matches the configured
		// size against them.
		ArrayList<AdSize> potentials =
				new ArrayList<>(3);
		potentials.add(new AdSize(320, 50));
		potentials.add(new AdSize(300, 250));
		potentials.add(new AdSize(728, 90));

		AdSize adSize = MediationUtils.findClosestSize(
				context, bannerAd.configuration.getAdSize(), potentials);

		// When no size matches, no request is sent and the load fails with adapter error 102.
		if (adSize == null) {
			AdError error = PangleErrors.createAdapterError(
					102,
					"Failed to request banner ad from Pangle. Invalid banner size.");
			Log.w(PangleMediationAdapter.TAG, error.toString());
			bannerAd.loadCallback.onFailure(error);
			return;
		}

		// The container must exist before loadAd, because onAdLoaded adds the banner view to it.
		bannerAd.bannerContainer = new FrameLayout(context);
		PAGBannerRequest request =
				new PAGBannerRequest(new PAGBannerSize(adSize.getWidth(), adSize.getHeight()));
		request.setAdString(adString);
		PAGBannerAdLoadListener adLoadListener =
				new PAGBannerAdLoadListener() {
					@Override
					public void onAdLoaded(PAGBannerAd bannerAd) {
						// The parameter shadows the field, so the wrapper is reached through
						// PangleBannerLoadListener.this.
						bannerAd.setAdInteractionListener(PangleBannerLoadListener.this.bannerAd);
						PangleBannerLoadListener.this.bannerAd.bannerContainer.addView(bannerAd.getBannerView());
						// The callback is stored last, so show or click events raised before this
						// line find it null.
						PangleBannerLoadListener.this.bannerAd.callback =
								PangleBannerLoadListener.this.bannerAd.loadCallback.onSuccess(PangleBannerLoadListener.this.bannerAd);
					}

					@Override
					public void onError(final int code, final String message) {
						AdError error = PangleErrors.createSdkError(code, message);
						Log.w(PangleMediationAdapter.TAG, error.toString());
						// Here bannerAd is the outer wrapper field, because onError has no
						// parameter of that name.
						bannerAd.loadCallback.onFailure(error);
					}
				};
		PAGBannerAd.loadAd(slotId, request, adLoadListener);
	}
}
