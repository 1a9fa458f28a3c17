/*
 * Maps one value to another and may throw any exception.
 */
package app.util.function;

public interface RxFunction<T, R> {
    R apply(T value) throws Exception;
}
