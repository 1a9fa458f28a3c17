/*
 * Immutable holder for the config singleton, the condition context and the application provider;
 * RemoteConfigInitializer casts its component back to this type to read them.
 */
package app.config;

import app.push2.ApplicationAwareInitializer;

public final class RemoteConfigComponent implements ConfigComponent {

    public final PrefsManager remoteConfig;
    public final ConditionContext storage;
    public final ApplicationProvider applicationProvider;

    public RemoteConfigComponent(PrefsManager remoteConfig, ConditionContext storage, ApplicationAwareInitializer applicationProvider) {
        this.remoteConfig = remoteConfig;
        this.storage = storage;
        this.applicationProvider = applicationProvider;
    }
}
