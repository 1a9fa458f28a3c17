package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp values to pixels with the display metrics, rounding to the nearest pixel.
 */
public final class DensityUtils {

    /**
     * For example 10 dp at density 3.0 gives 30 px.
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density. Math.round then picks the nearest
        // pixel, so 1.5 dp at density 1.0 gives 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Uses the system display metrics, for callers without a context.
     */
    public static int dpToPx(float dp) {
        // System resources follow the device display, not any configuration applied to a
        // particular context, so this can differ from the context form.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int toPxInt(Context context, float dp) { return dpToPx(context, dp); }

    /**
     * The rounded int is widened to float, so the result is always a whole number of pixels.
     */
    public static float toPx(float dp) { return dpToPx(dp); }

    public static int toPixels(float dp) { return dpToPx(dp); }

    public static int toPixels(Context context, float dp) { return dpToPx(context, dp); }
}
