package app.rom;

import android.os.Build;

import app.util2.DeviceUtils;

/**
 * The ROM this device runs, as far as the remote config "RomVersionName" condition needs it: the
 * provider picked once for this device (RemoteConfigConditionMatcher detects the ROM and keeps it
 * in provider) tells the ROM's version name.
 */
public final class DeviceInfo {

    /** The provider of this device's ROM; null until the ROM has been detected. */
    public static Provider provider;

    /**
     * One implementation per ROM family, made by the detector classes.
     */
    public interface Provider {
        String getVersionName();
    }

    /** Any other ROM: its version name is the build's display id. */
    public static class DefaultProvider implements Provider {
        @Override
        public String getVersionName() {
            // Build.DISPLAY is fixed for the build, so every call gives the same name.
            return Build.DISPLAY;
        }
    }

    /** A ROM that keeps its version name in a system property; "" when the property is missing. */
    public static class PropertyProvider implements Provider {
        /**
         * Name of the system property to read, for example "ro.build.version.emui".
         */
        public final String key;

        public PropertyProvider(String key) {
            this.key = key;
        }

        @Override
        public String getVersionName() {
            // The property is read again on every call; nothing is cached.
            return DeviceUtils.getSystemProperty(key);
        }
    }
}
