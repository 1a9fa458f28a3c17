package app.rom;

/**
 * Smartisan OS, whose version is the "ro.smartisan.version" property it is detected by.
 */
public final class SmartisanDetector {

    public static DeviceInfo.Provider create() {
        // Each call makes a new provider that reads this property.
        return new DeviceInfo.PropertyProvider("ro.smartisan.version");
    }
}
