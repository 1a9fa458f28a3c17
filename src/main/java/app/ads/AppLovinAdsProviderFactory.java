/*
 * Creates a new AppLovinAdsProvider for the given application and event hub on each create call,
 * exposing it through the AdControllerFactory contract.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.adtiny.core.AdInterstitialController;
import com.adtiny.core.AdEventHub;
import com.alsato.boost.application.MainApplication;

import app.tasks.AdControllerFactory;

public final class AppLovinAdsProviderFactory implements AdControllerFactory {
    @NonNull
    @Override
    public AdInterstitialController create(@NonNull MainApplication app, @NonNull AdEventHub config) {
        return new AppLovinAdsProvider(app, config);
    }
}
