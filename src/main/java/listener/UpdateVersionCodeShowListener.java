package listener;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.ui.listeners.DebugDialogClickListener;

/**
 * Replaces the OK button's click handler once the "Update Version Code" dialog is shown, so a bad
 * entry keeps the dialog open instead of dismissing it.
 */
public final class UpdateVersionCodeShowListener implements DialogInterface.OnShowListener {
    public final MiscInfoDebugActivity.UpdateVersionCodeDialogFragment dialogFragment;
    public final AlertDialog dialog;
    public final MaterialEditText input;

    public UpdateVersionCodeShowListener(MiscInfoDebugActivity.UpdateVersionCodeDialogFragment dialogFragment, AlertDialog dialog, MaterialEditText input) {
        this.dialogFragment = dialogFragment;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button exists only after show.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // A listener set on the button itself replaces AlertDialog's handler, which would dismiss
        // on every tap. Closing is left to DebugDialogClickListener, which is given the dialog.
        okButton.setOnClickListener(new DebugDialogClickListener(dialogFragment, input, dialog, 1));
    }
}
