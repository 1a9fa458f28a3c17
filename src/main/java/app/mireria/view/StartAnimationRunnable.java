package app.mireria.view;

import android.view.View;

import com.applovin.exoplayer2.ui.n_2;
import com.alsato.boost.mireria.ui.view.JunkCleaningView;

public final class StartAnimationRunnable implements Runnable {

    public final JunkCleaningView view;

    public StartAnimationRunnable(JunkCleaningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        View animationView = this.view.animationView;
        // Both starts are posted so they run on each view's own message queue.
        animationView.post(new n_2(animationView, 10));
        SpinnerView spinnerView = this.view.spinnerView;
        spinnerView.post(new StartSpinnerRunnable(spinnerView));
    }
}
