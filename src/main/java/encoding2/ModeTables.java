package encoding2;

/**
 * Code tables of the five text modes the encoder moves between: 0 upper, 1 lower, 2 digit, 3
 * mixed, 4 punctuation. Digit mode writes 4-bit codes, the others 5-bit codes.
 */
public final class ModeTables {
    /**
     * MODE_NAMES[i] names row and column i of both tables, so the order must match them. A packed
     * latch v unpacks as bits = v >> 16 and code = v & 0xFFFF; for example, digit to upper is 4
     * bits with code 14. A 0 on the diagonal means no latch is needed.
     */
    public static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * SWITCH_CODES[from][to] is the latch that stays in the new mode, packed as
     * (bit count << 16) | code. Some latches go through a second mode, for example digit to lower
     * is upper-latch (4 bits) then lower-latch (5 bits): 9 bits in all.
     */
    public static final int[][] SWITCH_CODES = {
            {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
                    (14 << 16) + (14 << 10) + (29 << 5) + 30},
            {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
            {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30,
                    (10 << 16) + (31 << 5) + 29, 0},
    };

    /**
     * CODE_TABLE[from][to] is the one-character shift from a mode into another, written with the
     * width of the current mode; -1 where no such shift exists. Every mode but punctuation can
     * shift to punctuation (code 0); lower and digit can also shift to upper.
     */
    public static final int[][] CODE_TABLE = {
            {-1, -1, -1, -1, 0},
            {28, -1, -1, -1, 0},
            {15, -1, -1, -1, 0},
            {-1, -1, -1, -1, 0},
            {-1, -1, -1, -1, -1},
    };
}
