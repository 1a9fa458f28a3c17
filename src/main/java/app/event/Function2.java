/*
 * Single-method transform that maps an input of T to a U.
 */
package app.event;

public interface Function2<T, U> {
    U apply(T input);
}
