/*
 * Pooled runnable that centres a chart viewport on a point given in chart values. run copies the
 * stored x and y into the scratch buffer and converts them to pixels with the Transformer. It then
 * has the ViewPortHandler centre on them for the view and returns itself to the shared pool.
 */
package app.view.motion;

import android.view.View;

import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class ViewMoveAnimation extends ViewMoveTask {
    /**
     * Capacity 2; the placeholder instance's instantiate supplies new objects when the pool
     * refills.
     */
    public static final ObjectPool<ViewMoveAnimation> POOL = ObjectPool.create(2, new ViewMoveAnimation(null, 0.0F, 0.0F, null, null));

    public ViewMoveAnimation(ViewPortHandler mover, float x, float y, Transformer transform, View view) {
        super(mover, x, y, transform, view);
    }

    @Override public final void run() {
        coords[0] = x;
        coords[1] = y;
        transform.pointValuesToPixel(coords);
        mover.centerViewPort(coords, view);
        // Once recycled, this instance may be handed out and reset again, so nothing after this
        // call may rely on its fields.
        POOL.recycle(this);
    }

    @Override public final ObjectPool.Poolable instantiate() {
        return new ViewMoveAnimation(mover, x, y, transform, view);
    }

    static {
        // When the pool runs empty it refills half its capacity.
        POOL.setReplenishPercentage(0.5F);
    }
}
