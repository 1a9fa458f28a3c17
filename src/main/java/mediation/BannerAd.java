package mediation;

import com.vungle.warren.PlayAdCallback;

/**
 * A Vungle banner of the mediation adapter. The play events of its banner view reach it through
 * ads.vungle.AdCallbackProxy, which forwards them only while the banner is active, i.e. between
 * being attached to the screen and being destroyed.
 */
public abstract class BannerAd implements PlayAdCallback {
    /**
     * Volatile so a write on one thread is seen by reads on any other.
     */
    public volatile boolean active = false;
}
