/*
 * Holds the shared logger used by the remote-config initializer.
 */
package app.config;

import app.core2.ThLogger;

/**
 * 远程配置的log
 */
public final class RemoteConfigLogger {
    public static final ThLogger logger = new ThLogger("FirebaseRemoteConfigProvider");
}
