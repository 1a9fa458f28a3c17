/*
 * Popup menu callback for RealtimeVirusDetectedActivity; binding and dismissal do nothing.
 */
package app.ui.listener2;

import antivirus.dialog.DisableAntivirusDialog;
import app.popup.ActionPopup;
import com.alsato.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;

public final class RealtimeDisableDialogListener implements ActionPopup.Listener {
    public final RealtimeVirusDetectedActivity activity;

    public RealtimeDisableDialogListener(RealtimeVirusDetectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemBound() {
    }

    @Override
    public void onItemSelected(ActionPopup.ActionItem actionItem) {
        // Any id other than 1 is ignored; id 1 shows DisableAntivirusDialog under a fixed fragment
        // tag.
        if (actionItem.id == 1) {
            // Confirm disable
            new DisableAntivirusDialog().showWithTag(activity, "ConfirmDisableRealtimeScanDialogFragment");
        }
    }

    @Override
    public void onDismiss() {
    }
}
