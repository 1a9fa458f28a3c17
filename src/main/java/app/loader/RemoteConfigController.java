package app.loader;

/**
 * Marker type for the raw data a Decoder reads; it declares no accessors.
 */
public interface RemoteConfigController {
}
