/*
 * Holds the context and bottom offset that ShowLockToastRunnable uses for its toast.
 */
package applock.ui.helper;

import android.content.Context;
import android.util.TypedValue;

public final class ToastConfig {
    public final Context context;
    public final int yOffset;

    public ToastConfig(Context context) {
        this.context = context;
        // Converts 100 dp to pixels for this display; at density 2.0 that is 200 px, truncated by
        // the int cast.
        this.yOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100,
                context.getResources().getDisplayMetrics());
    }
}
