package com.alsato.boost.application;

import android.app.Application;

import app.license.LicenseChecker;

/**
 * Gives the licensing code the application object. The application installs one in
 * LicenseChecker at start; until then the upgrade screens and the store client see licensing as
 * not initialised.
 */
public final class ApplicationContextHolder implements LicenseChecker.AdIdObserver {
    /**
     * Kept as the Application rather than an Activity, so holding it does not keep a screen alive.
     */
    public final Application application;

    public ApplicationContextHolder(Application application) {
        this.application = application;
    }
}
