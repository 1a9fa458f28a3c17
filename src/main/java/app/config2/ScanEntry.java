package app.config2;

/**
 * Marker type for one entry of a ScanItem; it declares no fields.
 */
public final class ScanEntry {
}
