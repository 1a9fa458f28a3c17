package builders;

/**
 * StringBuilder shorthand.
 */
public final class StringBuilders {

    /**
     * Same as new StringBuilder(start); start must not be null.
     */
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
