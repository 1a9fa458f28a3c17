/*
 * A BaseView that implements the RevealWidget interface; its draw and isOpaque overrides pass
 * straight through to BaseView.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.circularreveal.RevealWidget;
import app.widget.BaseView;

public class CircularRevealView extends BaseView implements RevealWidget {

    /**
     * Declared final, so subclasses cannot change drawing, which stays exactly as BaseView does
     * it.
     */
    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public final void buildRevealCache() {
        throw null;
    }

    @Override
    public final void destroyRevealCache() {
        throw null;
    }

    /**
     * Also final, so every subclass reports opacity exactly as BaseView does.
     */
    @Override
    public final boolean isOpaque() {
        return super.isOpaque();
    }

    @Override
    public void setRevealInfo(@Nullable RevealInfo revealInfo) {
        throw null;
    }

    @Override
    @Nullable
    public RevealInfo getRevealInfo() {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int color) {
        throw null;
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable d) {
        throw null;
    }

}
