package elevation;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

import color.ColorResolver;
import theme.ThemeResolver;

public final class ElevationOverlayConfig {
    public static final int ELEVATION_THRESHOLD = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final int accentColor;
    public final float density;

    public ElevationOverlayConfig(@NonNull Context context) {
        TypedValue enabledValue = ThemeResolver.resolveAttribute(R.attr.elevationOverlayEnabled, context);
        enabled = enabledValue != null && enabledValue.type == TypedValue.TYPE_INT_BOOLEAN && enabledValue.data != 0;
        overlayColor = ColorResolver.resolveColor(R.attr.elevationOverlayColor, context, 0);
        accentColor = ColorResolver.resolveColor(R.attr.elevationOverlayAccentColor, context, 0);
        surfaceColor = ColorResolver.resolveColor(R.attr.colorSurface, context, 0);
        density = context.getResources().getDisplayMetrics().density;
    }
}
