/*
 * Callback taking one value that may throw any exception.
 */
package app.util.function;

public interface Consumer2<T> {
    void accept(T value) throws Exception;
}
