/*
 * Starts the cleaning animator and the spinner by posting each to its own view. Both then run on
 * those views' message queues, not inside this call.
 */
package app.mireria.view;

import android.view.View;

import com.alsato.boost.mireria.ui.view.JunkCleaningView;

public final class StartAnimationRunnable implements Runnable {

    public final JunkCleaningView view;

    public StartAnimationRunnable(JunkCleaningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        View animationView = this.view.animationView;
        animationView.post(this.view.cleaningAnimator::start);
        SpinnerView spinnerView = this.view.spinnerView;
        spinnerView.post(new StartSpinnerRunnable(spinnerView));
    }
}
