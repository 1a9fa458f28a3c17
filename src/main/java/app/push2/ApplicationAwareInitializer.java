/*
 * Keeps the MainApplication passed to the constructor in a final field of this ApplicationProvider
 * implementation.
 */
package app.push2;

import app.config.ApplicationProvider;

import com.alsato.boost.application.MainApplication;

/**
 * Holds the application instance.
 */
public final class ApplicationAwareInitializer implements ApplicationProvider {

    public final MainApplication mApplication;

    public ApplicationAwareInitializer(MainApplication application) {
        mApplication = application;
    }
}
