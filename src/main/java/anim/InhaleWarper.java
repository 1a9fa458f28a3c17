package anim;

import android.view.animation.Interpolator;

/**
 * Geometry of the "inhale" warp of the browser's exit animation: the view size, the height the
 * snapshot bitmap takes at the view's width, the easing of the edges, and the two edge lines the
 * mesh is pulled along.
 */
public final class InhaleWarper {
    public int width;
    public int height;
    /**
     * Example: a 1080 × 1920 snapshot drawn in a view 540 wide takes 960 in height.
     */
    public float scaledBitmapHeight;
    public Interpolator interpolator;

    /**
     * An edge of the warped bitmap: it goes from x = start at the top to x = end at y = length.
     */
    public final class Line {
        public final float start;
        public final float end;
        public final float length;

        public Line(float start, float end, float length) {
            this.start = start;
            this.end = end;
            this.length = length;
        }
    }
}
