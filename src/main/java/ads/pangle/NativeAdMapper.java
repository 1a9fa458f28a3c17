package ads.pangle;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A Pangle native ad as a mediation native ad. PangleNativeLoader copies the Pangle ad's assets
 * into it once loaded; callback is set only after a successful load.
 */
public final class NativeAdMapper extends UnifiedNativeAdMapper {
    public final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Null until the load succeeds, so nothing can be reported through it before then.
     */
    public MediationNativeAdCallback callback;
    public PAGNativeAd pangleAd;

    public NativeAdMapper(@NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        // The load result goes to this callback; the mapper itself starts empty.
        this.loadCallback = loadCallback;
    }

    /**
     * An image known only by its URL; it has no drawable until something loads it.
     */
    public static final class NativeAdImage extends NativeAd.Image {
        public final Uri uri;

        public NativeAdImage(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Drawable getDrawable() {
            // Always null; the image is reached only through uri.
            return null;
        }
    }
}
