package app.rom;

/**
 * MIUI, the ROM told by a version property of its own (the check of DeviceUtils.isMiui).
 */
public final class PropertyDetector {

    public static DeviceInfo.Provider create() {
        // Each call makes a new provider that reads this property.
        return new DeviceInfo.PropertyProvider("ro.miui.ui.version.name");
    }
}
