package app.http;

/**
 * Marker type for the client settings a RequestHolder refers to; it declares no fields.
 */
public final class HttpConfig {
}
