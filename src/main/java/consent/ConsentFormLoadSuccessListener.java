package consent;

import androidx.annotation.RecentlyNonNull;

/**
 * Callback to listen whether a consent form successfully loaded.
 */
public interface ConsentFormLoadSuccessListener {
    /**
     * Called when a consent form was successfully loaded.
     *
     * @param consentForm the loaded consent form
     */
    void onConsentFormLoadSuccess(@RecentlyNonNull ConsentForm consentForm);
}
