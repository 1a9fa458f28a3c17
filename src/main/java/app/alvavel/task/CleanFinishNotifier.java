/*
 * Runnable that FindSimilarPhotosTask posts to its own handler after photos are loaded and
 * filtered, before grouping starts; it reaches the view through the task's callback and calls
 * showRefresh, and it does nothing when the callback or the view is null.
 */
package app.alvavel.task;

import app.alvavel.contract.AlvaVelMainView;
import app.alvavel.task.FindSimilarPhotosTask.FindCallback;
import app.alvavel.task.FindSimilarPhotosTask.ScannerCallbackHolder;

import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter.FindCallbackImpl;

public final class CleanFinishNotifier implements Runnable {

    public final ScannerCallbackHolder owner;

    public CleanFinishNotifier(ScannerCallbackHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FindCallback callback = owner.task.callback;
        if (callback != null) {
            // The callback must be a FindCallbackImpl, or this cast throws ClassCastException.
            FindCallbackImpl c = (FindCallbackImpl) callback;
            AlvaVelMainView view = (AlvaVelMainView) c.presenter.view;
            if (view != null) {
                view.showRefresh();
            }
        }
    }

}
