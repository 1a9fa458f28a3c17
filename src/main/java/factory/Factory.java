package factory;

import provider.Provider;

/**
 * A provider that builds a new value on each get().
 */
public interface Factory extends Provider {
}
