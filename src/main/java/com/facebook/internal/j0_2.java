package com.facebook.internal;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's shared touch listener (an obfuscation-leftover lambda bucket): kind picks the
 * behaviour.
 */
public final class j0_2 implements View.OnTouchListener {
    public final int kind;

    public j0_2(int kind) {
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 1:
                // The usage-access banner over the app list takes every touch, so the list under
                // it cannot be scrolled or tapped.
                return true;
            // Any other kind returns false, so the view handles the touch as usual.
            default:
                return false;
        }
    }
}
