package app.tasks;

import androidx.annotation.NonNull;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdInterstitialController;
import com.alsato.boost.application.MainApplication;

/**
 * Makes the mediation the ad manager works with, given the app and the shared listener hub.
 */
public interface AdControllerFactory {
    /**
     * The arguments and the result are all marked non-null; the hub is shared by all ads.
     */
    @NonNull
    AdInterstitialController create(@NonNull MainApplication app, @NonNull AdEventHub config);
}
