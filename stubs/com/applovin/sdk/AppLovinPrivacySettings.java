// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
// Only the members this app calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static boolean ageRestrictedUser;
    public static boolean doNotSell;
    public static boolean hasUserConsent;

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }
}
