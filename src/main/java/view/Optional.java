/*
 * Holder that is empty only when built with the no-argument constructor. The one-argument
 * constructor rejects null, and get throws NoSuchElementException when the holder is empty.
 */
package view;

import java.util.NoSuchElementException;

/**
 * Simple value wrapper that may be empty.
 */
public final class Optional<T> {
    public final T value;

    public Optional() {
        this.value = null;
    }

    public Optional(T value) {
        if (value == null) {
            throw new NullPointerException("value for optional is empty.");
        }
        this.value = value;
    }

    public final T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public final boolean isPresent() {
        return value != null;
    }
}
