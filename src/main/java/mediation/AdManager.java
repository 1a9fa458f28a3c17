package mediation;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.ads.mediation.vungle.VungleMediationAdapter;

import ads.vungle.BannerHolder;

/**
 * The Vungle adapter's banner manager. A banner whose play failed is taken off the screen and
 * destroyed, so the placement can be loaded again.
 */
public final class AdManager {
    /**
     * Created once when the class loads; getInstance always returns this instance.
     */
    public static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void handleError(String placementId, @Nullable BannerHolder bannerHolder) {
        Log.d(VungleMediationAdapter.TAG, "Banner play error, placement: " + placementId);
        // With no holder there is nothing on screen, so only the error is logged.
        if (bannerHolder == null) {
            return;
        }
        // Taken off the screen before it is destroyed.
        bannerHolder.removeFromParent();
        bannerHolder.destroy();
    }
}
