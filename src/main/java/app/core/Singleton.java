/*
 * Single-constant enum; INSTANCE is created once when the enum class loads.
 */
package app.core;

public enum Singleton {
    INSTANCE;
}
