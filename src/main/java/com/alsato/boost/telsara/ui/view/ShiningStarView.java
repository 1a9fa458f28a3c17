/*
 * Draws eight copies of a star bitmap, each with its own position, size, scale and alpha. The
 * constructor places the stars at fixed pixel spots from STAR_PARAMS. onMeasure then moves them to
 * fractions of the measured width and height from STAR_RATIOS, and onDraw paints them. Scale and
 * alpha start at 1 and 0, and other code, such as StarAlphaUpdater, changes them and asks for a
 * redraw.
 */
package com.alsato.boost.telsara.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ShiningStarView extends View
{
    /**
     * Per-star {x, y, size} in pixels, used until the first measure pass. Row i belongs to the
     * same star as row i of STAR_RATIOS.
     */
    public static final int[][] STAR_PARAMS = new int[][] {
            {120, 80, 66},
            {240, 160, 50},
            {120, 240, 45},
            {360, 420, 66},
            {120, 400, 90},
            {360, 100, 66},
            {500, 160, 90},
            {400, 240, 100},
    };
    /**
     * onMeasure reads only the first two columns, as fractions of width and height. Each size
     * stays as set from STAR_PARAMS.
     */
    public static final float[][] STAR_RATIOS = new float[][] {
            {0.1f,  0.2f,  66f},
            {0.2f,  0.4f,  50f},
            {0.3f,  0.7f,  45f},
            {0.4f,  0.3f,  66f},
            {0.65f, 0.65f, 90f},
            {0.50f, 0.50f, 66f},
            {0.8f,  0.3f,  90f},
            {0.75f, 0.8f,  100f}
    };

    /**
     * Holds the eight Star objects created in the constructor, in table order.
     */
    public ArrayList stars = new ArrayList<>();
    public Bitmap starBitmap;
    public Paint paint;
    public Rect destRect;
    public ValueAnimator alphaAnimator;
    public ShiningStarView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        destRect = new Rect();
        // decodeResource returns null if the image cannot be decoded, and onDraw checks for that.
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_star);

        for (int i = 0; i < 8; i++)
        {
            Star star = new Star();
            int[] params = STAR_PARAMS[i];
            star.x = params[0];
            star.y = params[1];
            star.size = params[2];
            star.scale = 1f;
            // Stars start fully transparent, so nothing shows until an updater raises alpha.
            star.alpha = 0f;
            stars.add(star);
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (starBitmap == null)
        {
            return;
        }
        for (Iterator iterator = stars.iterator(); iterator.hasNext();)
        {
            Star star = (Star) iterator.next();
            canvas.save();
            destRect.set(star.x, star.y, star.x + star.size, star.y + star.size);
            // Scales about the star's centre, using integer halving. For example, a star at (120,
            // 80) with size 66 scales about (153, 113). save and restore stop the scale from
            // carrying over to the next star.
            canvas.scale(star.scale, star.scale, star.x + star.size / 2, star.y + star.size / 2);
            // Alpha is kept as a float on the 0–255 Paint scale and is truncated here.
            paint.setAlpha((int) star.alpha);
            canvas.drawBitmap(starBitmap, null, destRect, paint);
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A zero dimension leaves the previous positions in place. Example: with width 1000 and
        // height 500, the first star moves to (100, 100).
        if (width > 0 && height > 0)
        {
            for (int i = 0; i < stars.size(); i++)
            {
                Star star = (Star) stars.get(i);
                float[] ratios = STAR_RATIOS[i];
                star.x = (int) (width * ratios[0]);
                star.y = (int) (height * ratios[1]);
            }
        }
    }

    public final class Star
    {
        public int x;
        public int y;
        public int size;
        public float scale;
        public float alpha;
    }
}
