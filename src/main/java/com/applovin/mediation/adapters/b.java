package com.applovin.mediation.adapters;

import com.alsato.boost.securebrowser.ui.view.ExitInhaleAnimView;

/**
 * The app's own listener of the secure browser's exit "inhale" animation (an obfuscation-leftover
 * name, not AppLovin API). It only carries what the end of the animation acts on, which
 * ViewAnimatorUpdateListener reads: c the browser activity, d the "clean complete" Lottie view,
 * e and f the two result texts shown after it.
 */
public final class b implements ExitInhaleAnimView.ExitInhaleAnimListener {
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;

    /**
     * Only stores the four values; nothing here reads or checks them, and any of them may be null.
     */
    public b(Object c, Object d, Object e, Object f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
