/*
 * Holds the mutable inputs shared by pooled viewport-moving runnables: a target point in chart
 * values, the transformer and handler that act on it, and the view.
 */
package app.view.motion;

import android.view.View;

import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ViewMoveTask extends ObjectPool.Poolable implements Runnable {
    public ViewPortHandler mover;
    public Transformer transform;
    public View view;
    public float x;
    public float y;
    /**
     * Scratch buffer reused on every run, so a conversion allocates nothing; index 0 holds x and
     * index 1 holds y.
     */
    public final float[] coords;

    public ViewMoveTask(ViewPortHandler mover, float x, float y, Transformer transform, View view) {
        this.coords = new float[2];
        this.mover = mover;
        this.x = x;
        this.y = y;
        this.transform = transform;
        this.view = view;
    }
}
