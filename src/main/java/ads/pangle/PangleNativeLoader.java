/*
 * Loads a Pangle native ad and copies its assets into a NativeAdMapper. a logs the given error and
 * fails the load, and b requests a native ad for the slot id with the ad string. On load, the
 * title, description, button text, icon, media view and ad logo are copied onto the mapper and the
 * override-click-handling flag is set. Only then is onSuccess called and its callback stored.
 */
package ads.pangle;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import ads.error.PangleErrors;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;

public final class PangleNativeLoader implements com.google.ads.mediation.pangle.a_2.a_3 {
	public final NativeAdMapper nativeAd;
	public final String adString;
	public final String slotId;

	public PangleNativeLoader(NativeAdMapper nativeAd, String adString, String slotId) {
		this.nativeAd = nativeAd;
		this.adString = adString;
		this.slotId = slotId;
	}

	@Override
	public void a(@NonNull AdError error) {
		Log.w(PangleMediationAdapter.TAG, error.toString());
		nativeAd.loadCallback.onFailure(error);
	}

	@Override
	public void b() {
		PAGNativeRequest request = new PAGNativeRequest();
		request.setAdString(adString);
		PAGNativeAdLoadListener adLoadListener =
				new PAGNativeAdLoadListener() {

					@Override
					public void onAdLoaded(final PAGNativeAd nativeAd) {
						// The parameter shadows the mapper field, so the mapper is named through
						// PangleNativeLoader.this; it keeps the Pangle ad as well.
						PangleNativeLoader.this.nativeAd.pangleAd = nativeAd;
						PAGNativeAdData nativeAdData = nativeAd.getNativeAdData();
						PangleNativeLoader.this.nativeAd.setHeadline(nativeAdData.getTitle());
						PangleNativeLoader.this.nativeAd.setBody(nativeAdData.getDescription());
						PangleNativeLoader.this.nativeAd.setCallToAction(nativeAdData.getButtonText());
						// The icon is optional and is only set when Pangle supplies one, while the
						// text fields are copied as returned.
						if (nativeAdData.getIcon() != null) {
							PangleNativeLoader.this.nativeAd.setIcon(
									new NativeAdMapper.NativeAdImage(Uri.parse(nativeAdData.getIcon().getImageUrl())));
						}
						PangleNativeLoader.this.nativeAd.setOverrideClickHandling(true);
						PangleNativeLoader.this.nativeAd.setMediaView(nativeAdData.getMediaView());
						PangleNativeLoader.this.nativeAd.setAdChoicesContent(nativeAdData.getAdLogoView());
						// onSuccess comes after every asset is set, so the mapper is complete when
						// it is reported.
						PangleNativeLoader.this.nativeAd.callback = PangleNativeLoader.this.nativeAd.loadCallback.onSuccess(PangleNativeLoader.this.nativeAd);
					}

					@Override
					public void onError(final int code, final String message) {
						AdError error = PangleErrors.createSdkError(code, message);
						Log.w(PangleMediationAdapter.TAG, error.toString());
						// Here nativeAd is the outer mapper field, since onError has no parameter
						// of that name.
						nativeAd.loadCallback.onFailure(error);
					}
				};
		PAGNativeAd.loadAd(slotId, request, adLoadListener);
	}
}
