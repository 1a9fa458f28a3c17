/*
 * Button handler for the cache-grant dialog fragment: it dismisses the dialog through
 * dismissSafely and, when built with shouldNotify true, then starts cleaning in the hosting
 * ScanJunkActivity.
 */
package app.mireria.ui;

import android.view.View;

import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;


public final class ScanJunkClickListener implements View.OnClickListener {
    public final ScanJunkActivity.FindCacheGrantDialogFragment presenter;
    public final boolean shouldNotify;

    public ScanJunkClickListener(ScanJunkActivity.FindCacheGrantDialogFragment presenter,
                                 boolean shouldNotify) {
        this.presenter = presenter;
        this.shouldNotify = shouldNotify;
    }

    @Override
    public final void onClick(View v) {
        ScanJunkActivity.FindCacheGrantDialogFragment presenter = this.presenter;
        ScanJunkActivity activity = (ScanJunkActivity) presenter.getActivity();
        int defaultArg = ScanJunkActivity.FindCacheGrantDialogFragment.DEFAULT_ARG;
        // A fragment not attached to an activity returns null here, and then the click does
        // nothing, not even dismiss.
        if (activity != null) {
            presenter.dismissSafely(activity);
            if (shouldNotify) {
                activity.startClean();
            }
        }
    }
}
