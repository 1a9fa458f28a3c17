// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
// Only the members this app calls.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) {
        this.verboseLogging = enabled;
    }
}
