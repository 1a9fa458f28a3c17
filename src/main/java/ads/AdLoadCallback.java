package ads;

/**
 * Told when a SCAR loader has its ad; failures go to the adapter's error handler instead.
 */
public interface AdLoadCallback {
    /**
     * Has no failure method; errors reach the adapter's error handler instead.
     */
    void onAdLoaded();
}
