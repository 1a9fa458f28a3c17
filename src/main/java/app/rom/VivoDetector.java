package app.rom;

/**
 * The vivo ROM (detected by model or manufacturer); its version name is the build's display id.
 */
public final class VivoDetector {

    public static DeviceInfo.Provider create() {
        // Reports Build.DISPLAY, the same as ManufacturerDetector's provider.
        return new DeviceInfo.DefaultProvider();
    }
}
