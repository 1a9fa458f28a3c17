package app.rom;

/**
 * ColorOS on Oppo devices (device.ErrorLogger.isOppo); its version is the property the Oppo
 * permission guide reads too.
 */
public final class LateProbeDetector {

    public static boolean isCurrent() {
        return device.ErrorLogger.isOppo();
    }

    public static DeviceInfo.Provider create() {
        // Each call makes a new provider; the property is read each time it is asked.
        return new DeviceInfo.PropertyProvider("ro.build.version.opporom");
    }
}
