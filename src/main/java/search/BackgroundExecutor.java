package search;

/**
 * Byte search used by the local signature check.
 */
public final class BackgroundExecutor {

    /**
     * The first index of pattern in data, or -1 when it does not occur (an empty pattern is found
     * at 0).
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        // The bound stops once the remaining data is shorter than the pattern, so a pattern longer
        // than the data gives -1.
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
