package app.mapping;

/**
 * Helpers for the small enums that are kept as plain ints 1..n (1 is the first constant). The
 * kind passed to values() says which enum: 1 channel, 2 sd-card request purpose, 3 sd-card
 * request state / progress-dialog button mode, 11 the error kind mapped by CommonHelpers.toErrorCode.
 */
public final class LicenseSourceMapper {

    private LicenseSourceMapper() {
    }

    /**
     * All constants of an enum kind in order, e.g. values(3) is {1, 2, 3}; index i holds the
     * constant whose ordinal is i.
     */
    public static int[] values(int kind) {
        // The constant count equals the kind for every known kind, so values(11) is {1, ..., 11}.
        int count;
        switch (kind) {
            case 1:
                count = 1;
                break;
            case 2:
                count = 2;
                break;
            case 3:
                count = 3;
                break;
            case 11:
                count = 11;
                break;
            default:
                // Any other kind is rejected rather than answered with an empty array.
                throw new IllegalArgumentException("Unknown enum kind: " + kind);
        }
        int[] constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = i + 1;
        }
        return constants;
    }

    /**
     * Zero-based position of a constant: 1 gives 0. Also the value stored for it in preferences
     * and JSON.
     */
    public static int ordinal(int constant) {
        // 0 stands for a missing constant, since real constants start at 1.
        if (constant == 0) {
            throw new NullPointerException("Enum constant is null");
        }
        return constant - 1;
    }

    /**
     * Orders two constants by their position.
     */
    public static int compare(int a, int b) {
        // Comparing the raw constants gives the same order as comparing ordinals, because ordinal
        // is always constant - 1.
        return Integer.compare(a, b);
    }
}
