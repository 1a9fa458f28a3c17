package app.view.motion;

import android.view.View;

import id.e_2;
import id.f_2;
import id.h_2;

/**
 * Base for pooled view movement tasks; its fields are public and mutable so pooled instances can
 * be reused.
 */
public abstract class ViewMoveTask extends e_2.a_2 implements Runnable {
    public h_2 mover;
    public f_2 transform;
    public View view;
    public float x;
    public float y;
    public final float[] coords;

    public ViewMoveTask(h_2 mover, float x, float y, f_2 transform, View view) {
        // Working buffer for one x, y point, allocated once per instance and reused.
        this.coords = new float[2];
        this.mover = mover;
        this.x = x;
        this.y = y;
        this.transform = transform;
        this.view = view;
    }
}
