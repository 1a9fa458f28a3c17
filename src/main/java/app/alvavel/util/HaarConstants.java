package app.alvavel.util;

public final class HaarConstants {

    /**
     * Normalization factors for the 16 coefficients.
     */
    public static double[] normFactors = new double[16];

    static {
        // Indexes 1 to 15 use factor 1; index 0 is set separately below.
        for (int i = 1; i < 16; ++i) {
            normFactors[i] = 1.0d;
        }

        // the first factor is scaled down by 1/sqrt(2)
        normFactors[0] = 1.0d / Math.sqrt(2);
    }
}
