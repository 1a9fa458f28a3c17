package storage;

/**
 * One storage root found on the device: type 2 is the device's own storage, type 3 an SD card.
 */
public final class StorageInfo {
    /**
     * Only 2 (the device's own storage) and 3 (SD card) carry a meaning.
     */
    public final int type;
    public final String path;

    public StorageInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
