/*
 * Wraps another drawable and mirrors it for right-to-left layouts: draw flips the canvas
 * horizontally around the center of the bounds, and the padding swaps left and right.
 * Left-to-right layouts pass straight through.
 */
package widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.graphics.drawable.DrawableCompat;

@SuppressLint("RestrictedApi")
public final class MirroredDrawable extends DrawableWrapper {

    public MirroredDrawable(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public final boolean isAutoMirrored() {
        return true;
    }

    @Override
    public final boolean onLayoutDirectionChanged(int level) {
        super.onLayoutDirectionChanged(level);
        // Returning true reports that the drawable's appearance changed, so the owning view
        // redraws with the new mirroring.
        return true;
    }

    @Override
    public final boolean getPadding(@NonNull Rect padding) {
        final boolean resolved = super.getPadding(padding);

        // Example: padding left 4 and right 10 is reported as left 10 and right 4 under RTL.
        if (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            int start = padding.left;
            padding.left = padding.right;
            padding.right = start;
        }

        return resolved;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        if (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            final float x = getBounds().exactCenterX();
            canvas.scale(-1f, 1f, x, 0f);
            super.draw(canvas);
            // Scaling by -1 again around the same center undoes the flip, leaving the canvas as
            // the caller passed it.
            canvas.scale(-1f, 1f, x, 0f);

        } else {
            super.draw(canvas);
        }
    }
}
