/*
 * Marker interface with a type parameter and no members.
 */
package app.event;

public interface Encodable<T> {
}
