// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (Firebase Remote
// Config): one config value and where it came from.
package com.google.firebase.remoteconfig;

/**
 * source is one of FirebaseRemoteConfig.VALUE_SOURCE_*. A static value (key unknown) reads as
 * "" or 0.
 */
public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    public FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String asString() {
        return value;
    }

    /**
     * "1", "true", "yes", "on" read as true and "0", "false", "no", "off", "" as false (any case);
     * anything else throws IllegalArgumentException. A static value reads as false.
     */
    public boolean asBoolean() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return false;
        }
        String text = value.trim().toLowerCase(java.util.Locale.ROOT);
        // "t", "y", "f" and "n" throw here, though Firebase also reads them as true or false.
        switch (text) {
            case "1":
            case "true":
            case "yes":
            case "on":
                return true;
            case "0":
            case "false":
            case "no":
            case "off":
            case "":
                return false;
            default:
                throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
        }
    }

    /** Throws IllegalArgumentException when the value is not a double. A static value reads as 0. */
    public double asDouble() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
        }
    }

    /** Throws IllegalArgumentException when the value is not a long. */
    public long asLong() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }
}
