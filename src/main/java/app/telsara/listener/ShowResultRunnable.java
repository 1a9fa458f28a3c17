package app.telsara.listener;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

import app.base.ui.BaseResultActivity;

/**
 * After the success animation: empties the list, then shows the task result page, behind an
 * interstitial ad when one is ready.
 */
public final class ShowResultRunnable implements Runnable, BaseResultActivity.ResultCallback {
    public final TelsaRaMainActivity activity;

    public ShowResultRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        // The list is emptied first, whether or not an interstitial is shown.
        activity.resetJunkList();
        activity.showResultAfterInterstitial(this);
    }

    @Override
    public void onFinished() {
        // The ad may close after the user has left; a finishing activity gets no result.
        if (activity.isFinishing()) {
            return;
        }
        activity.onResultReady();
    }
}
