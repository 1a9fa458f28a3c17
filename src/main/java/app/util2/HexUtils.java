package app.util2;

/**
 * Turns bytes, such as digests, into hexadecimal text.
 */
public final class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case digits per byte, for example {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns the signed byte into 0..255, so (byte) 0xFF gives digits F and F
            // instead of a negative index.
            int value = bytes[i] & 0xFF;
            // >>> 4 selects the high nibble, and the next line selects the low one.
            chars[i * 2] = DIGITS[value >>> 4];
            chars[i * 2 + 1] = DIGITS[value & 0x0F];
        }
        return new String(chars);
    }
}
