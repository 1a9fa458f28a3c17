/*
 * Runs when the developer password dialog appears and takes over its positive button. The button's
 * click goes to ConfirmDialogClickListener with the fragment, the password input, the dialog and
 * code 1.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.alsato.boost.main.ui.activity.AboutActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.ui.listeners.ConfirmDialogClickListener;

public final class DeveloperPasswordShowListener implements DialogInterface.OnShowListener {
    public final AboutActivity.OpenDoorDialogFragment dialogFragment;
    public final AlertDialog dialog;
    public final MaterialEditText passwordInput;

    public DeveloperPasswordShowListener(AboutActivity.OpenDoorDialogFragment dialogFragment, AlertDialog dialog, MaterialEditText passwordInput) {
        this.dialogFragment = dialogFragment;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // AlertDialog buttons can be fetched only after the dialog is shown, which is why this
        // runs in onShow. A listener set here replaces the default one that dismisses on every
        // click.
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new ConfirmDialogClickListener(dialogFragment, passwordInput, dialog, 1));
    }
}
