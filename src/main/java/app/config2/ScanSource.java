package app.config2;

/**
 * Marker type for the source of a ScanConfig; it declares no fields.
 */
public final class ScanSource {
}
