// Stand-in for com.adjust.sdk.AdjustConfig (Adjust attribution SDK): the settings handed to
// Adjust.onCreate.
package com.adjust.sdk;

import android.content.Context;

/**
 * App token, environment and log level; the stand-in SDK reads none of them.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final String appToken;
    public final String environment;
    public LogLevel logLevel;

    /**
     * Context ignored here; Adjust's AdjustConfig keeps it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
