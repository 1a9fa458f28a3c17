package app.rom;

/**
 * EMUI on Huawei devices (device.DeviceInfo.isHuawei); its version is the property the Huawei
 * permission guide reads too.
 */
public final class EarlyProbeDetector {

    public static boolean isCurrent() {
        return device.DeviceInfo.isHuawei();
    }

    public static DeviceInfo.Provider create() {
        // Each call makes a new provider; the property is read each time it is asked.
        return new DeviceInfo.PropertyProvider("ro.build.version.emui");
    }
}
