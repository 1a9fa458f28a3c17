package formatting;

/**
 * Turns one value (an object, a throwable, a thread, a stack trace) into log text.
 */
public interface Formatter<T> {

    /**
     * Each implementation renders one kind of value, named by T.
     */
    String format(T data);
}
