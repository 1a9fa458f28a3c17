package app.tasks;

import com.adtiny.core.AdInterstitialController;

/**
 * What the ad manager hands a mediation to initialize: called once the mediation SDK is ready,
 * or once the mediation gave up waiting for it.
 */
public interface InitTask extends AdInterstitialController.SdkInitCallback {
}
