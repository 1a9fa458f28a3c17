package ralvorio;

/**
 * Formats digest bytes as upper-case hex, two digits per byte.
 */
public final class DigestFormatter {

    public static String format(byte[] digest) {
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            // Masking after the shift drops sign extension, so byte 0xA5 gives "A5". An empty
            // digest gives "".
            builder.append(Character.toUpperCase(Character.forDigit((value >> 4) & 0xF, 16)));
            builder.append(Character.toUpperCase(Character.forDigit(value & 0xF, 16)));
        }
        return builder.toString();
    }
}
