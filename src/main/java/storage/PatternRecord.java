package storage;

/**
 * The stored virus pattern: its data and when it was last upgraded; id is the table row.
 */
public final class PatternRecord {
    public byte[] data;
    public final long upgradeTime;
    /**
     * The constructor does not set it, so it stays 0 until the row id is assigned.
     */
    public int id;

    public PatternRecord(byte[] data, long upgradeTime) {
        this.data = data;
        this.upgradeTime = upgradeTime;
    }
}
