package strings;

/**
 * Builds strings by appending parts in order, for keys, paths and log lines.
 */
public final class StringUtils {

    /**
     * Appends every part (String.valueOf of each, so null gives "null") and returns the same
     * builder.
     */
    public static StringBuilder append(StringBuilder builder, Object... parts) {
        // An empty parts array returns the builder unchanged.
        for (Object part : parts) {
            // StringBuilder.append(Object) writes "null" for a null part and does not throw.
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder newBuilder(Object... parts) {
        return append(new StringBuilder(), parts);
    }

    /**
     * For example join("a", "_", "b") gives "a_b".
     */
    public static String join(Object... parts) {
        return newBuilder(parts).toString();
    }

    /**
     * Behaves exactly like join.
     */
    public static String concat(Object... parts) { return join(parts); }
}
