/*
 * Builds a ConfigValue for a transport from a name, an Encoding and a transformer.
 */
package app.event;

import app.config.ConfigValue;

public interface TransportFactory {
    ConfigValue getTransport(String name, Encoding encoding, Function2 transformer);
}
