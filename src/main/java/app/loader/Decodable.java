package app.loader;

/**
 * Marker type for a value a Decoder produces; it declares no accessors.
 */
public interface Decodable {
}
