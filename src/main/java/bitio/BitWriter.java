package bitio;

/**
 * Growable sequence of bits, written most significant bit first.
 */
public final class BitWriter {
    public int[] words = new int[4];
    /** Number of bits written so far. */
    public int size;

    /**
     * Appends the lowest numBits bits of value, highest of them first. For example value 5 with 4
     * bits appends 0, 1, 0, 1.
     */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        for (int left = numBits - 1; left >= 0; left--) {
            // Doubles the array once every bit is used: 4 words hold 128 bits, then 8 hold 256.
            if (size == words.length * 32) {
                int[] grown = new int[words.length * 2];
                System.arraycopy(words, 0, grown, 0, words.length);
                words = grown;
            }
            if (((value >> left) & 1) != 0) {
                // Bit number size goes to bit (size & 31) of word size / 32, e.g. size 33 sets bit
                // 1 of words[1].
                words[size / 32] |= 1 << (size & 31);
            }
            size++;
        }
    }
}
