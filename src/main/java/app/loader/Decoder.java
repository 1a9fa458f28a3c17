/*
 * Turns a RemoteConfigController into a value of a Decodable type T.
 */
package app.loader;

public interface Decoder<T extends Decodable> {
    T decode(RemoteConfigController data);
}
