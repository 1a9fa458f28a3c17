package app.config2;

/**
 * Marker type for the channel a SourceHolder wraps; it declares no fields.
 */
public final class SourceChannel {
}
