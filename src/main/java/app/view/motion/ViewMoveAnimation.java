package app.view.motion;

import android.view.View;

import id.e_2;
import id.f_2;
import id.h_2;

/**
 * Pooled one shot task that maps a point through a transform and hands it to a mover for a view.
 */
public final class ViewMoveAnimation extends ViewMoveTask {
    /**
     * Pool template with null fields, used only for creating new pooled instances.
     */
    public static final e_2<ViewMoveAnimation> POOL = e_2.a(2, new ViewMoveAnimation(null, 0.0F, 0.0F, null, null));

    public ViewMoveAnimation(h_2 mover, float x, float y, f_2 transform, View view) {
        super(mover, x, y, transform, view);
    }

    @Override public final void run() {
        coords[0] = x;
        coords[1] = y;
        // Transforms the point in place in the coords array.
        transform.f(coords);
        mover.a(view, coords);
        // Returns itself to the pool after moving, so it must not be used after this call.
        POOL.c(this);
    }

    @Override public final e_2.a_2 a() {
        return new ViewMoveAnimation(mover, x, y, transform, view);
    }

    static {
        POOL.f = 0.5F;
    }
}
