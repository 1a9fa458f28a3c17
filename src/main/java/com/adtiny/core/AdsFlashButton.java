package com.adtiny.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The call-to-action button of ad layouts: while flashing is on, a light band sweeps across it
 * every FLASH_PERIOD_MS.
 */
public class AdsFlashButton extends Button {
    public static final long FLASH_PERIOD_MS = 2000L;

    public final FlashConfig flashConfig = new FlashConfig();
    public final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdsFlashButton(Context context) {
        super(context);
    }

    public AdsFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashEnabled(boolean enabled) {
        flashConfig.enabled = enabled;
        invalidate();
    }

    public void setFlashColor(int color) {
        flashConfig.color = color;
        invalidate();
    }

    public int getFlashColor() {
        return flashConfig.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero and there is nothing to sweep, so no gradient is built.
        if (!flashConfig.enabled || width <= 0 || height <= 0) {
            return;
        }
        // The band is as wide as the button is high and moves from fully left to fully right.
        float progress = (SystemClock.uptimeMillis() % FLASH_PERIOD_MS) / (float) FLASH_PERIOD_MS;
        float bandWidth = height;
        // Example: width 300, height 100, progress 0.5 gives left = -100 + 0.5 * 400 = 100. At
        // progress 0 the band ends at x 0, just off the left edge.
        float left = -bandWidth + progress * (width + bandWidth);
        // Same RGB with alpha 0, so the band fades out at both edges instead of fading to black.
        int transparent = flashConfig.color & 0x00FFFFFF;
        flashPaint.setShader(new LinearGradient(left, 0, left + bandWidth, height,
                new int[]{transparent, flashConfig.color, transparent}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, height, flashPaint);
        // Asks for the next frame, so the sweep keeps running; only the early return above stops
        // it.
        postInvalidateOnAnimation();
    }

    /**
     * Whether the button flashes and the color of the band.
     */
    public static final class FlashConfig {
        public boolean enabled = false;
        public int color = Color.argb(0x66, 0xFF, 0xFF, 0xFF);
    }
}
