package encoding;

import java.nio.charset.Charset;

/**
 * The charset used to turn keys (package names, paths) into bytes for cache digests.
 */
public final class StringCharsets {
    /**
     * Fixed, so the same key always gives the same bytes and the same digest. A different charset
     * would change every digest key for non-ASCII keys.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");
}
