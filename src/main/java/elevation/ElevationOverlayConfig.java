/*
 * Reads elevation-overlay theme attributes from a Context once, at construction. These are whether
 * the overlay is enabled, the overlay, accent and surface colors, and the display density. Any
 * color that doesn't resolve falls back to 0.
 */
package elevation;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayConfig {
    /**
     * Math.round(5.1000000000000005) evaluates to 5.
     */
    public static final int ELEVATION_THRESHOLD = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final int accentColor;
    public final float density;

    public ElevationOverlayConfig(@NonNull Context context) {
        TypedValue enabledValue = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Enabled only when the attribute resolves to a boolean type with non-zero data; a missing
        // attribute or any other type means disabled.
        enabled = enabledValue != null && enabledValue.type == TypedValue.TYPE_INT_BOOLEAN && enabledValue.data != 0;
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }
}
