package ads.error;

import com.google.android.gms.ads.AdError;

/**
 * Errors of the Pangle mediation adapter: the adapter's own checks (e.g. a banner size Pangle
 * cannot serve) and errors the Pangle SDK reported, each under its own error domain.
 */
public final class PangleErrors {
    public static final String ADAPTER_ERROR_DOMAIN = "com.google.ads.mediation.pangle";
    public static final String SDK_ERROR_DOMAIN = "com.pangle.ads";

    private PangleErrors() {
    }

    /**
     * For checks the adapter makes itself, filed under the adapter domain.
     */
    public static AdError createAdapterError(int code, String message) {
        return new AdError(code, message, ADAPTER_ERROR_DOMAIN);
    }

    /**
     * For codes the Pangle SDK reported; the domain keeps them apart from adapter codes that share
     * the same number.
     */
    public static AdError createSdkError(int code, String message) {
        return new AdError(code, message, SDK_ERROR_DOMAIN);
    }
}
