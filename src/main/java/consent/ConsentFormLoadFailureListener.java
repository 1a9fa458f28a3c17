package consent;

import androidx.annotation.RecentlyNonNull;

/**
 * Callback to listen whether a consent form failed to load.
 */
public interface ConsentFormLoadFailureListener {
    /**
     * Called when a consent form failed to load.
     *
     * @param formError describes the error condition
     */
    void onConsentFormLoadFailure(@RecentlyNonNull ConsentFormError formError);
}
