/*
 * Stores the MainApplication given at construction in a final field, as a PushConfig
 * implementation.
 */
package app.push2;

import app.push.PushConfig;

import com.alsato.boost.application.MainApplication;

public final class ApplicationHolder implements PushConfig {

    public final MainApplication mApplication;

    public ApplicationHolder(MainApplication application) {
        mApplication = application;
    }
}
