package app.rom;

/**
 * A ROM told by the manufacturer name alone (as DeviceUtils.isSamsung); it has no version property,
 * so its version name is the build's display id.
 */
public final class ManufacturerDetector {

    public static DeviceInfo.Provider create() {
        // Reports Build.DISPLAY, the same as VivoDetector's provider.
        return new DeviceInfo.DefaultProvider();
    }
}
