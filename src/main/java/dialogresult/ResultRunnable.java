package dialogresult;

import app.popup.ResultCode;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

/**
 * Turns a progress dialog into its result view: the message, the result icon for resultCode and
 * the button mode are applied, and the view is redrawn if the dialog is already showing (otherwise
 * onCreateView shows the result). A non-null listener replaces the dialog's listener.
 */
public final class ResultRunnable implements Runnable {
    public final ProgressDialogFragment dialog;
    public final String message;
    public final ResultCode resultCode;
    public final ProgressDialogFragment.ProgressListener listener;
    public final int buttonMode;

    public ResultRunnable(ProgressDialogFragment dialog, String message, ResultCode resultCode,
                          ProgressDialogFragment.ProgressListener listener, int buttonMode) {
        this.dialog = dialog;
        this.message = message;
        this.resultCode = resultCode;
        this.listener = listener;
        this.buttonMode = buttonMode;
    }

    @Override
    public void run() {
        ProgressDialogFragment dialog = this.dialog;
        // A dialog that was never created (or already dropped) has nothing to update.
        if (dialog == null || dialog.parameter == null) {
            return;
        }
        // These fields are set before the redraw, so showResultView reads the new values.
        dialog.parameter.message = message;
        dialog.parameter.buttonMode = buttonMode;
        if (listener != null) {
            // A null listener keeps the dialog's current one.
            dialog.listener = listener;
        }
        dialog.resultState = resultCode;
        // Set even when nothing is drawn yet, so the view built later starts in the result state.
        dialog.resultView = true;
        // messageView is null until the view exists; the redraw is then left to onCreateView.
        if (dialog.messageView != null) {
            dialog.showResultView();
        }
    }
}
