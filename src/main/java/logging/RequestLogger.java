package logging;

/**
 * Marker type for the logger a RequestController hands out; it declares no methods.
 */
public interface RequestLogger {
}
