package ioutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, readers and files without letting a close failure reach the caller.
 */
public final class IoUtils {

    /**
     * A null closeable is ignored; an IOException from close() is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing useful can be done when closing fails.
        }
    }

    /**
     * Same as closeQuietly: null is ignored and close failures are swallowed here too.
     */
    public static void close(Closeable closeable) { closeQuietly(closeable); }
}
