/*
 * Dismisses the held dialog through dismissSafely with its activity when run; a dialog no longer
 * attached to an activity is left alone.
 */
package ratingdialog;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

public final class DialogShowRunnable implements Runnable {

    public final CommonDialogFragment dialog;

    public DialogShowRunnable(CommonDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        CommonDialogFragment dialog = this.dialog;
        if (dialog.getActivity() == null) {
            return;
        }
        dialog.dismissSafely(dialog.getActivity());
    }
}
